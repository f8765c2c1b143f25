package com.lorsato.club.listing;

import android.content.DialogInterface;

import com.lorsato.club.model.Message2;

import java.util.ArrayList;

/**
 * The Dialog ActionListener For contact/website.
 * */
class ActionDialogListener implements DialogInterface.OnClickListener {
	
	// The renderer that performs the chosen action.
	final ListingRowRenderer owner;
	
	// The List of Action For Perform On Item.
	private final ArrayList actions;
	
	ActionDialogListener(ListingRowRenderer owner, ArrayList actions) {
		this.owner = owner;
		this.actions = actions;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the clicked row index. It indexes the same list given to ActionOptionAdapter,
		// so the two must keep the same order.
		owner.performAction((Message2) actions.get(which));
	}

}
