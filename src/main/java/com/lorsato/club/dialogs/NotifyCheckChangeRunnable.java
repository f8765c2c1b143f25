/*
 * Runnable posted by MessageAdapter.setChecked that calls notifyDataSetChanged so rows redraw
 * after a check.
 */
package com.lorsato.club.dialogs;

class NotifyCheckChangeRunnable implements Runnable {

    final MessageAdapter adapter;

    NotifyCheckChangeRunnable(MessageAdapter messageadapter) {
        super();
        adapter = messageadapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
