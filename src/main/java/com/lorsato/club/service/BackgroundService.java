/*
 * Runs the splash ad, notification ad and splash loaders in that order on the IntentService worker
 * thread, then releases the wake lock that BackgroundReceiver took.
 */
package com.lorsato.club.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.lorsato.club.receiver.BackgroundReceiver;

public class BackgroundService extends IntentService {

	public BackgroundService() {
		super(BackgroundService.class.getName());
		// With redelivery on, a run cut off by the process being killed is started again.
		setIntentRedelivery(true);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("Club", "BackgroundService onCreate!! ");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("Club", "BackgroundService onDestroy!! ");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.e("Club", "BackgroundService Started!");
		// One try covers all three loaders, so an exception escaping one loader skips the ones
		// after it.
		try {
			new SplashAdLoader(this);
			new NotificationAdLoader(this);
			new SplashLoader(this);
		} catch (Exception ioex) {
			ioex.printStackTrace();
		}
		Log.e("Club", "BackgroundService Stopping!! ");
		BackgroundReceiver.completeWakefulIntent(intent);
		this.stopSelf();
	}
}
