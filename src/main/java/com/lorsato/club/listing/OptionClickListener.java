/*
 * Turns a tap in the action-option dialog into a call to EventRowBinder.performAction. It uses the
 * tapped position as an index into the same list the dialog's adapter shows.
 */
package com.lorsato.club.listing;

import android.content.DialogInterface;

import com.lorsato.club.model.Message2;

import java.util.ArrayList;

class OptionClickListener  implements DialogInterface.OnClickListener {
		  
	final EventRowBinder eventBinder;
	private final ArrayList tags;
		  
	OptionClickListener(EventRowBinder eventBinder, ArrayList tags) {
		this.eventBinder = eventBinder;
		this.tags = tags;
	}
		  
	@Override
	public void onClick(DialogInterface dialog, int which) {
			
		eventBinder.performAction((Message2) tags.get(which));
	}
}
