/*
 * Passes app broadcasts on to the home screen's tab fragments: the wall tab at index 0, the event
 * calendar at 1 and the message list at 3. Each action is matched without regard to case and
 * checked on its own. A fragment is only touched when both the tab manager and that fragment
 * exist.
 */
package com.lorsato.starzclub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorsato.club.dialogs.EventCalendarFragment;
import com.lorsato.club.dialogs.MessageListFragment;
import com.lorsato.club.dialogs.WallFragment;
import com.lorsato.club.utility.AppUtils;

class ScreenReceiver extends BroadcastReceiver {
    final HomeScreen screen;

    ScreenReceiver(final HomeScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equalsIgnoreCase("Wall_notifyDataSetChanged")) {
            Log.d("Club", "get FragmentWall = Wall_notifyDataSetChanged");
            // The cast relies on the tab manager holding a WallFragment at position 0; the casts
            // below rely on the same for indices 1 and 3.
            if (this.screen.tabManager != null && this.screen.tabManager.getFragment(0) != null) {
                ((WallFragment) this.screen.tabManager.getFragment(0)).onDataSetChanged();
            }
        }
        if (intent.getAction().equalsIgnoreCase("Event_notifyDataSetChanged")) {
            Log.d("Club", "get FragmentEvent = Event_notifyDataSetChanged");
            if (this.screen.tabManager != null && this.screen.tabManager.getFragment(1) != null) {
                ((EventCalendarFragment) this.screen.tabManager.getFragment(1)).onNotifyDataSetChanged();
            }
        }
        if (intent.getAction().equalsIgnoreCase("Notification_TabRefresh")) {
            Log.d("Club", "get FragmentNotification = Notification_TabRefresh");
            if (this.screen.tabManager != null) {
                if (this.screen.tabManager.getFragment(3) != null) {
                    ((MessageListFragment) this.screen.tabManager.getFragment(3)).onTabReselected();
                }
                // The message counter is refreshed whenever the tab manager exists, even if the
                // message tab has not been created yet.
                AppUtils.updateMessageCount(context, HomeScreen.messagesCountView);
            }
        }
    }
}
