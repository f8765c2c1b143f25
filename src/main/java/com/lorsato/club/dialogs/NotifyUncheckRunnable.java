/*
 * Runnable posted by MessageAdapter.uncheck that calls notifyDataSetChanged so rows redraw after
 * an uncheck.
 */
package com.lorsato.club.dialogs;

class NotifyUncheckRunnable implements Runnable {
    
    final MessageAdapter adapter;

    NotifyUncheckRunnable(MessageAdapter messageadapter) {
        super();
        adapter = messageadapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
