/*
 * Copies the trackingPreference setting into the Google Analytics opt-out flag whenever the
 * default shared preferences change; AnalyticsHelper registers it once.
 */
package com.lorsato.club.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.GoogleAnalytics;

class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final Context context;

    PreferenceChangeListener(Context context) {
        this.context = context;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Other keys are ignored, and a missing value reads as false, which leaves tracking on.
        if (key.equals("trackingPreference")) {
            GoogleAnalytics.getInstance(context).setAppOptOut(preferences.getBoolean(key, false));
        }
    }
}
