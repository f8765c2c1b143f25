package com.lorsato.club.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Asks the push service for a registration id with the C2DM register intent. The reply comes back
 * as a REGISTRATION broadcast to C2DMRegistrationReceiver, which hands the id to the server.
 */
public final class GcmRegistrar {

	/**
	 * The push project's sender id; like the ids in com.lorsato.club.config, a placeholder until
	 * the club's own is filled in.
	 */
	static final String SENDER_ID = "000000000000";

	public static void register(Context context) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage("com.google.android.gsf");
		// The app extra tells the push service which application asks.
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		intent.putExtra("sender", SENDER_ID);
		context.startService(intent);
	}
}
