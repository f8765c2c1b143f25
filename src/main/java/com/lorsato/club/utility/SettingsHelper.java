package com.lorsato.club.utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.lorsato.starzclub.HomeScreen;

/**
 * Opens the system settings pages the app sends the user to, and applies the app's stored settings
 * at start. Not the app's own SettingsScreen.
 */
public final class SettingsHelper {

	/** The wireless and network settings, where the user can turn the internet on. */
	public static void openSettings(Context context) {
		AppUtils.start(context, new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	/**
	 * The app's page in the system settings, where a refused permission can be granted again;
	 * newTask starts it in its own task even from an activity.
	 */
	public static void requestPermission(Context context, boolean newTask) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
		if (newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		AppUtils.start(context, intent);
	}

	/**
	 * Applies the stored trackingPreference to the analytics opt-out; PreferenceChangeListener
	 * applies it only when it changes.
	 */
	public static void loadSettings(HomeScreen screen) {
		GoogleAnalytics.getInstance(screen).setAppOptOut(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("trackingPreference", false));
	}

	/** Writes trackingPreference's default, false, when it is absent. */
	public static void applyDefaults(HomeScreen screen) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(screen);
		if (!preferences.contains("trackingPreference")) {
			preferences.edit().putBoolean("trackingPreference", false).commit();
		}
	}
}
