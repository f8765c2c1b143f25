package com.lorsato.club.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lorsato.starzclub.HomeScreen;

/**
 * Opens the system settings pages the app sends the user to. Not the app's own SettingsScreen.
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

	/** The home screen keeps no settings of its own to load at start; nothing to do. */
	public static void loadSettings(HomeScreen screen) {
	}

	/** No setting has a default to write at start; nothing to do. */
	public static void applyDefaults(HomeScreen screen) {
	}
}
