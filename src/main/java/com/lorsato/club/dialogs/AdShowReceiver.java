/*
 * Broadcast receiver tied to a NotificationDetailFragment: every intent it receives is logged and
 * triggers host.loadNotificationAd(), whatever the intent's action or extras.
 */
package com.lorsato.club.dialogs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class AdShowReceiver extends BroadcastReceiver {

    final NotificationDetailFragment host;

    AdShowReceiver(NotificationDetailFragment notificationDetailFragment) {
        host = notificationDetailFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Club", "New Ad Show.");
        host.loadNotificationAd();
    }
}
