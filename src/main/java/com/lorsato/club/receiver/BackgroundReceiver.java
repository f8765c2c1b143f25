/*
 * Starts BackgroundService for any broadcast it receives, using startWakefulService so a wake lock
 * keeps the device awake until the service calls completeWakefulIntent on this intent.
 */
package com.lorsato.club.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.lorsato.club.service.BackgroundService;

public class BackgroundReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent backgroundService = new Intent(context, BackgroundService.class);
		Log.e("Club", "Starting BackgroundService using BackgroundReceiver");
		startWakefulService(context, backgroundService);
	}
}
