/*
 * Reacts to the push registration broadcast by starting a GcmRegisterTask for the registration_id
 * it carries. It does so only when the id is non-empty and a connection is available. registerTask
 * keeps this receiver instance from starting a second task, and prefs is loaded before the task is
 * created.
 */
package com.lorsato.club.gcm;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lorsato.club.utility.AppUtils;

public final class C2DMRegistrationReceiver extends BroadcastReceiver {
	
	SharedPreferences prefs = null;
	GcmRegisterTask registerTask = null;
	
	private synchronized void startRegistration(Context context,String registrationId) {
		// Without a connection the id is not passed on by this receiver.
		if (registerTask==null &&AppUtils.isInternetAvailable(context)) {
			registerTask = new GcmRegisterTask(this,context,registrationId);
			if (Build.VERSION.SDK_INT >= 11) {
				registerTask
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								"RegisterGCM");
			} else {
				registerTask.execute("RegisterGCM");
			}
		}
	}
		
	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			Log.e("GCM", "C2DMRegistrationReceiver Action");
			if ("com.google.android.c2dm.intent.REGISTRATION"
					.equalsIgnoreCase(intent.getAction())) {
				prefs = context.getApplicationContext().getSharedPreferences("ClubSharedpreferences",
						Context.MODE_PRIVATE);
				String registrationId = intent.getStringExtra("registration_id");
				// Logs only whether an id arrived, not the id itself.
				Log.e("GCM", "RegistrationId received = "+!TextUtils.isEmpty(registrationId));
				
				if(!TextUtils.isEmpty(registrationId))
					startRegistration(context, registrationId);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
