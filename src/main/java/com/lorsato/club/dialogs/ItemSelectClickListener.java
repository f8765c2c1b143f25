/*
 * Turns a dialog item click into owner.filterByCategory, passing the count of the Message2 at the
 * clicked index, so the list must match the dialog's item order.
 */
package com.lorsato.club.dialogs;

import android.content.DialogInterface;

import com.lorsato.club.model.Message2;

import java.util.ArrayList;

class ItemSelectClickListener implements DialogInterface.OnClickListener {

	final ArticleCallbacks	owner;
	private final ArrayList	items;

	ItemSelectClickListener(final ArticleCallbacks owner, final ArrayList items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		owner.filterByCategory(((Message2) items.get(arg1)).getCount());
	}
}
