/*
 * Tells the fragment's adapter that its data changed. onNotifyDataSetChanged posts it to the UI
 * thread, but only once the adapter exists.
 */
package com.lorsato.club.dialogs;

/**
 * This is a NotifyDataRunnable
 */
class  NotifyDataRunnable implements Runnable  {
    
	final EventCalendarFragment fragment;
	
	NotifyDataRunnable(EventCalendarFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void run() {
		fragment.adapter.notifyDataSetChanged();
	}

}
