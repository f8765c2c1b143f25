/*
 * Handles a tap in a single-choice dialog on the edit-profile screen. The tapped index picks a
 * Record from the list given at construction, and that Record goes to the screen's gender handler.
 */
package com.lorsato.starzclub;

import android.content.DialogInterface;

import com.lorsato.club.model.Record;

import java.util.ArrayList;

class EditProfileChoiceListener implements DialogInterface.OnClickListener
{
	final EditProfileScreen screen;private final ArrayList items;
	

	EditProfileChoiceListener(EditProfileScreen screen, ArrayList items) {
		this.screen = screen;
		this.items = items;
	}

	public void onClick(DialogInterface dialog, int which) {
		// which must be a valid index into items, and every element must be a Record, or the cast
		// fails.
		Record item = (Record)this.items.get(which);
		this.screen.applyGenderItem(item);
	}
}
