/*
 * Handles a tap in the splash choice dialog: the tapped index picks a Message2 from the given
 * list, and that item goes to the splash screen's ad action handler.
 */
package com.lorsato.starzclub;

import android.content.DialogInterface;

import com.lorsato.club.model.Message2;

import java.util.ArrayList;

class SplashChoiceListener implements DialogInterface.OnClickListener
{
	final SplashScreen screen;private final ArrayList items;


	SplashChoiceListener(SplashScreen screen, ArrayList items) {
		this.screen = screen;
		this.items = items;
	}

	public void onClick(DialogInterface dialog, int which) {
		// which must index a Message2 in items, or the get or the cast throws.
		Message2 item = (Message2)this.items.get(which);
		this.screen.handleAdAction(item);
	}
}
