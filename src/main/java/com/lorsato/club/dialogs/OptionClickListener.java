/*
 * Forwards a dialog item click to owner.performAction with the Message2 at the clicked index of
 * the list given at construction; that list must match the dialog's item order.
 */
package com.lorsato.club.dialogs;

import android.content.DialogInterface;

import com.lorsato.club.model.Message2;

import java.util.ArrayList;

class OptionClickListener implements DialogInterface.OnClickListener {

	final NotificationDetailFragment	owner;
	private final ArrayList						items;

	OptionClickListener(final NotificationDetailFragment owner, final ArrayList items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.performAction((Message2) this.items.get(which));
	}
}
