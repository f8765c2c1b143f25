/*
 * Sends this device's push registration id to the server in the background and, on a positive
 * acknowledgement, records the current app version in the receiver's shared preferences.
 * doInBackground posts a form with the app id, the saved token, the device id and the push id.
 * onPostExecute then inspects the parsed reply on the UI thread and clears the receiver's
 * registerTask reference so the receiver can start another.
 */
package com.lorsato.club.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.lorsato.club.api.AckStatusParser;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.utility.AppUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class GcmRegisterTask extends AsyncTask
{
	final C2DMRegistrationReceiver receiver;

	private Context context = null;
	private String gcmId = null;
	
	public GcmRegisterTask(C2DMRegistrationReceiver parent, Context context, String gcmId)
	{
		receiver = parent;
		
		this.context=context;
		this.gcmId=gcmId;
	}
	/**
	 * Returns the parsed acknowledgement, or null when postForm returns null; params are not read,
	 * and the token falls back to "0" when none is saved.
	 */
	protected Object doRegister(String...params)
	{
		String url = AckStatusParser.buildUrl("RegisterGCM.ashx");
		
		Object result = null;
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("AppId", 
				"6"));
		nameValuePairs.add(new BasicNameValuePair("Token",
				receiver.prefs.getString("sp_token", "0")));
		nameValuePairs.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(context.getApplicationContext())));
		nameValuePairs.add(new BasicNameValuePair("GCMID",""+gcmId));
		
		AppUtils apputils = new AppUtils();
		String json = apputils.postForm(url, nameValuePairs);
		if(null != json) 
		{
			Object ack = AckStatusParser.parseResponse(json);
			result = ack;
		}
		return result;
	}
	
	protected Object doInBackground(Object...params)
	{
		// Arrays.copyOf with String[].class needs every argument to be a String, or it throws
		// ArrayStoreException.
		return doRegister(java.util.Arrays.copyOf(params, params.length, String[].class));
	}
	protected void onPostExecute(Object result)
	{
		super.onPostExecute(result);
		try
		{
			if(null != result) 
			{
				// A reply of any other type is ignored without a log entry.
				if(result instanceof RangeFilter)
				{
					final RangeFilter ack = (RangeFilter)result;
					if(ack.isEnabled())
					{
						final SharedPreferences.Editor prefEdit = receiver.prefs.edit();
						prefEdit.putString("sp_gcm_register_appversion", AppUtils.getAppVersion(context));
						prefEdit.commit();
						Log.d("Club","RegisterGCM Parsing Successfully.");
					}
					else
					{
						Log.d("Club","Error!= "+ack.getValue());
					}
				}
			}
			else
			{
				Log.d("Club","Server connectivity not possible,\nPlease try again.");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Runs after the try block on every path, including when handling threw.
		receiver.registerTask = null;
	}
}
