/*
 * Renders each Record in a select-dialog list row: the built-in text view gets the Roboto
 * typeface, the record's code as a left drawable and the record's name as its text.
 */
package com.lorsato.starzclub;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorsato.club.model.Record;
import com.lorsato.club.utility.FontUtils;

import java.util.ArrayList;

public class IconListAdapter extends ArrayAdapter {
	final RegistrationScreen screen;
	
	public IconListAdapter(RegistrationScreen registrationScreen, Context context, ArrayList items) {
		super(context, android.R.layout.select_dialog_item, items);
		this.screen = registrationScreen;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		// The typeface is loaded again for every row that is drawn.
		final Typeface tf = FontUtils.loadTypeface(screen.getResources(), "Roboto_Regular.ttf");
	    textView.setTypeface(tf);
		
		Record record = (Record)getItem(position);
		if (record != null)
		{
			// getCode is used as a drawable resource id for the left side. The zeros leave the
			// top, right and bottom without a drawable.
			textView.setCompoundDrawablesWithIntrinsicBounds(record.getCode(), 0, 0, 0);
			// Converts 11 dp to pixels with the screen density, for example 11 px at density 1.0
			// and 22 px at density 2.0. The int cast drops any fraction.
			textView.setCompoundDrawablePadding(
					(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 
							11, 
							getContext().getResources().getDisplayMetrics()));  
			textView.setText(record.getName());
		}

		return view;
	}
}
