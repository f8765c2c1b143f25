/*
 * Sets up one process-wide Google Analytics tracker and forwards hit maps to it. The first call to
 * initialize builds the GoogleAnalytics instance and the preference listener, then the tracker,
 * and later calls change nothing. getTracker returns null, and sendHit drops hits, until
 * initialize has run. All state lives in static fields shared by every caller.
 */
package com.lorsato.club.analytics;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.lorsato.club.config.TrackingIds;
import com.lorsato.club.utility.AppUtils;

import java.util.Map;

public final class AnalyticsHelper {

    private static GoogleAnalytics analyticsInstance;
    private static Tracker tracker;
    /**
     * Held in a static field so the registered listener stays reachable as long as the class is
     * loaded.
     */
    private static PreferenceChangeListener preferenceChangeListener;

    public static Tracker getTracker() {
        return tracker;
    }

    public static void initialize(final Context context) {
        if (analyticsInstance == null) {
            analyticsInstance = GoogleAnalytics.getInstance(context);

            // Dispatch interval
            analyticsInstance.setLocalDispatchPeriod(1800);

            // Test mode
            analyticsInstance.setDryRun(false);

            // Default preferences
            preferenceChangeListener = new PreferenceChangeListener(context);
            PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        }

        if (tracker == null && analyticsInstance != null) {

            // parseInt("6") yields 6, so the tracker uses the id that TrackingIds returns for case
            // 6.
            tracker = analyticsInstance.newTracker(TrackingIds.getTrackingId(Integer.parseInt("6")));

            // Unhandled exceptions
            tracker.enableExceptionReporting(true);

            // Sending advertising Id
            tracker.enableAdvertisingIdCollection(true);

            // Automatic activity tracking
            tracker.enableAutoActivityTracking(false);

            // SSL source
            tracker.setUseSecure(true);

            // Client ID taken from the device id
            tracker.setClientId(""+AppUtils.getDeviceId(context));

            // Application ID for aggregate Analytics reports
            tracker.set("&aid", context.getPackageName());

            // The hashCode of the prefixed device id is sent as the user id, so it shows as a
            // signed decimal number that may start with a minus sign, while the client id above
            // carries the device id itself.
            String userId = "6" + AppUtils.getDeviceId(context);
            // User ID for unified Analytics reports
            tracker.set("&uid", ""+userId.hashCode());

        }

    }

    /**
     * Silently drops the hit when the map is null or the tracker has not been built yet.
     */
    public static void sendHit(Map<String, String> map) {
        if (map != null && tracker != null) {
            tracker.send(map);
        }
    }
    /**
     * Events take the same path as any other hit.
     */
    public static void sendEvent(Map<String, String> map) { sendHit(map); }

}
