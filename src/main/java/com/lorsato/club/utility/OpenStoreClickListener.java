package com.lorsato.club.utility;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's store page from the update dialog; for a compulsory update the activity is
 * finished as well, so the old version cannot be used on.
 */
class OpenStoreClickListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	private final boolean finish;

	OpenStoreClickListener(Activity activity, boolean finish) {
		this.activity = activity;
		this.finish = finish;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
		if (finish) {
			activity.finish();
		}
	}
}
