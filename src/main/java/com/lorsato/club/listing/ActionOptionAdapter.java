/*
 * Renders each contact action in the option dialog as a standard dialog list row, with its text
 * and left icon taken from the action's Message2 entry and a Roboto font applied.
 * ListingRowRenderer builds it over the same actions list it gives ActionDialogListener, so a
 * tapped position maps back to the same entry.
 */
package com.lorsato.club.listing;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorsato.club.model.Message2;
import com.lorsato.club.utility.FontUtils;

import java.util.ArrayList;

/**
 * The Adapter for Action Option.
 * */
public class ActionOptionAdapter extends ArrayAdapter {
	
	// The PopUp Owner For Adapter.
	final ListingRowRenderer owner;

	public ActionOptionAdapter(ListingRowRenderer owner, Context context, 
			ArrayList actions) {
		super(context,android.R.layout.select_dialog_item, actions);
		this.owner = owner;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter inflates or reuses the select_dialog_item row and fills text1 from the
		// item; the code below then replaces that text with getName and adds the icon from
		// getCode.
		View view = super.getView(position, convertView, parent);
		TextView text = (TextView) view.findViewById(android.R.id.text1);
		text.setTypeface(FontUtils.loadTypeface(owner.context.getResources(),
				"Roboto_Regular.ttf"));
		Message2 action = (Message2) getItem(position);
		if(action != null) {
			// Put the image on the TextView
			text.setCompoundDrawablesWithIntrinsicBounds(action.getCode(), 0,0,0);
			// Add margin between image and text (support various screen densities)
			int iconPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11,getContext().getResources().getDisplayMetrics());
			text.setCompoundDrawablePadding(iconPadding);
			text.setText(action.getName());
		}
	 
		return view;
	}
	
}
