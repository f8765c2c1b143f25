/*
 * Handles a pick in the reminder time list. The id of the button that opened the list decides
 * which lead time and label change. The option at position which supplies the minutes for
 * selectedOffset1 or selectedOffset2 and the text for the matching button, and any other id is
 * ignored. The list given here is the one the adapter shows, so positions line up.
 */
package com.lorsato.club.dialogs;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.View;

import com.lorsato.club.model.ReminderOption;
import com.lorsato.starzclub.R;

import java.util.ArrayList;

class ReminderItemClickListener implements OnClickListener 
{
	final ReminderDialogFragment owner;
	private final View anchorView;
	private final ArrayList options;
	

	ReminderItemClickListener(ReminderDialogFragment reminderDialogFragment, View anchor, ArrayList choices) 
	{
		owner = reminderDialogFragment;
		anchorView = anchor;
		options = choices;
	}

	
	@Override
	public void onClick(DialogInterface arg0, int which) 
	{
		if(anchorView.getId() == R.id.btn_reminder_1) {
			
			owner.selectedOffset1 = ((ReminderOption)options.get(which)).getMinutes();
			
			owner.reminderButton1.setText("" + ((ReminderOption)options.get(which)).getLabel());
		}
		else if(anchorView.getId() == R.id.btn_reminder_2) {
			
			owner.selectedOffset2 = ((ReminderOption)options.get(which)).getMinutes();
			
			owner.reminderButton2.setText("" + ((ReminderOption)options.get(which)).getLabel());
		}
	}
}
