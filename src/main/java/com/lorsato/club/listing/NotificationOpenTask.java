package com.lorsato.club.listing;

import com.lorsato.club.dialogs.MessageAdapter;
import com.lorsato.club.model.Inventory;
import com.lorsato.starzclub.ClubApp;

/**
 * Implements a UI Runnable clas to handle Notification click load operation.
 */
class NotificationOpenTask implements Runnable {

    //Declaration of local objects.
    private final Inventory notification;
    final NotificationItemHelper helper;

    //Constructor.
    NotificationOpenTask(NotificationItemHelper helper, Inventory notification) {
        this.helper = helper;
        this.notification = notification;
    }

    /**
     * Runnable method to perform database operation to mark notification read.
     */
    @Override
    public void run() {
        //Save Operation.
        ((ClubApp) helper.context.getApplicationContext()).getDatabaseHelper(helper.context.getApplicationContext()).
                updateNotification(((ClubApp) helper.context.getApplicationContext()).getDatabase(helper.context.getApplicationContext()),
                        notification);
        // Marks the in-memory item read so that notifyDataSetChanged redraws its row with ic_read.
        // The detail screen opens only after the database update and redraw.
        notification.setCount(1);
        ((MessageAdapter) helper.adapter).notifyDataSetChanged();

        //Open related notification by POSITION.
        NotificationItemHelper.launchDetail(helper, notification);
    }
}
