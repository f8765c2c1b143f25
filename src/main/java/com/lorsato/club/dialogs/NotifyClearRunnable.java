/*
 * Runnable posted by MessageAdapter.clearSelection that calls notifyDataSetChanged so rows redraw
 * unchecked.
 */
package com.lorsato.club.dialogs;

class NotifyClearRunnable implements Runnable {

    final MessageAdapter adapter;

    NotifyClearRunnable(MessageAdapter messageadapter) {
        super();
        adapter = messageadapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }

}
