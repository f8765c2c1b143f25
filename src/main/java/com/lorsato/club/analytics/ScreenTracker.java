/*
 * Names the current screen on the shared tracker, then sends a screen view that starts a new
 * session; AnalyticsHelper.initialize must run first.
 */
package com.lorsato.club.analytics;

import com.google.android.gms.analytics.HitBuilders;

public class ScreenTracker {

    public static void trackScreen(String screenName) {
        AnalyticsHelper.getTracker().setScreenName(screenName);
        AnalyticsHelper.sendHit(new HitBuilders.ScreenViewBuilder().setNewSession().build());
    }

}
