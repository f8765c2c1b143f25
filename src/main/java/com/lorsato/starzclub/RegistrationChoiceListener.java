/*
 * Handles a click in a choice dialog by passing the Record at the clicked index of the given list
 * to the screen's fillGender.
 */
package com.lorsato.starzclub;

import android.content.DialogInterface;

import com.lorsato.club.model.Record;

import java.util.ArrayList;

class RegistrationChoiceListener implements DialogInterface.OnClickListener {
	final RegistrationScreen screen;
	private final ArrayList items;
		
	RegistrationChoiceListener(RegistrationScreen registrationScreen, ArrayList items)
	{
		this.screen = registrationScreen;
		this.items = items;
	}

	public void onClick(DialogInterface dialog, int item) {
		screen.fillGender((Record)items.get(item));
	}
}
