/*
 * List adapter for the reminder time picker, built on the platform select_dialog_item row. getView
 * lets ArrayAdapter create or reuse the row, then gives its text1 view the regular font and
 * centred gravity. It also writes the option's label there, because ArrayAdapter alone would show
 * each ReminderOption's toString(). The owner fragment supplies both the Context and the resources
 * used to load the font.
 */
package com.lorsato.club.dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorsato.club.model.ReminderOption;

import java.util.ArrayList;

public class ReminderTimeAdapter extends ArrayAdapter
{
	final ReminderDialogFragment owner;
	
	
	public ReminderTimeAdapter(ReminderDialogFragment reminderDialogFragment, Context context, ArrayList choices) 
	{
		super(reminderDialogFragment.getActivity(), android.R.layout.select_dialog_item, choices);
		
		owner = reminderDialogFragment;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View item = super.getView(position, convertView, parent);
				
		TextView label = (TextView)item.findViewById(android.R.id.text1); 
		label.setTypeface(com.lorsato.club.utility.FontUtils.getTypeface(owner.getResources(), "Roboto_Regular.ttf"));
		label.setGravity(Gravity.CENTER);
		
		ReminderOption data = (ReminderOption)getItem(position);
		if(data != null) {
			
			label.setText(data.getLabel());
		}
		
		return item;
	}
}
