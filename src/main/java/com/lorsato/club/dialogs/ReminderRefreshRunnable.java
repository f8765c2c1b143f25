/*
 * Refreshes screens on the UI thread after a reminder is added or removed. When the adapter or the
 * parent fragment is missing, it notifies the adapter if there is one and broadcasts both the Wall
 * and Event refresh intents. Otherwise it swaps the anchor ImageView's icon, with action 1 giving
 * the remove icon and 0 the add icon. It then broadcasts only to the other screen when the parent
 * is a WallFragment or an EventCalendarFragment. For any other parent it notifies the adapter and
 * broadcasts both intents.
 */
package com.lorsato.club.dialogs;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.lorsato.starzclub.R;

class ReminderRefreshRunnable implements Runnable 
{
	final ReminderDialogFragment owner;
	private final int action;
	private final View anchorView;
	
	
	ReminderRefreshRunnable(ReminderDialogFragment reminderDialogFragment, int flag, View anchor) 
	{
		owner = reminderDialogFragment;
		action = flag;
		anchorView = anchor;
	}


	@Override
	public void run() 
	{
		if(owner.adapter == null || owner.parentFragment == null) {
			
			if(owner.adapter != null) {
				
				owner.adapter.notifyDataSetChanged();
			}
			
			owner.getActivity().sendBroadcast(new Intent("Wall_notifyDataSetChanged"));
			owner.getActivity().sendBroadcast(new Intent("Event_notifyDataSetChanged"));
		}
		else {
			
			if(action == 1 && (anchorView instanceof ImageView)) {
				
				((ImageView)anchorView).setImageResource(R.drawable.ic_calendar_remove_event);
			}
			else if(action == 0 && (anchorView instanceof ImageView)) {
				
				((ImageView)anchorView).setImageResource(R.drawable.ic_calendar_add_event);
			}
			
			if(owner.parentFragment instanceof WallFragment) {
				
				owner.getActivity().sendBroadcast(new Intent("Event_notifyDataSetChanged"));
			}
			else if(owner.parentFragment instanceof EventCalendarFragment) {
				
				owner.getActivity().sendBroadcast(new Intent("Wall_notifyDataSetChanged"));
			}
			else {
				
				owner.adapter.notifyDataSetChanged();
				
				owner.getActivity().sendBroadcast(new Intent("Wall_notifyDataSetChanged"));
				owner.getActivity().sendBroadcast(new Intent("Event_notifyDataSetChanged"));
			}
		}
	}
}
