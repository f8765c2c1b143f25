/*
 * Background task that reports a push message as handled. It posts the app id, stored token,
 * device id, message id and status 1 to SetMessageStatus.ashx, then parses the reply with
 * BasicStatusParser. The outcome is only logged, for both success and failure.
 */
package com.lorsato.club.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorsato.club.api.BasicStatusParser;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.utility.AppUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class SetMessageStatusTask extends AsyncTask{
	
	final C2DMMessageReceiver receiver;
	private Context context = null;
	public SetMessageStatusTask(C2DMMessageReceiver receiver,Context context) {
		this.receiver = receiver;
		this.context = context;
	}
	
	protected Object postStatus(String... params) {

		ArrayList postParameters = new ArrayList();
		postParameters.add(new BasicNameValuePair("AppId", "6"));
		// The token comes from the receiver's prefs, which onReceive loads; "0" is sent when none
		// is stored.
		postParameters.add(new BasicNameValuePair("Token",receiver.prefs
				.getString("sp_token", "0")));
		postParameters.add(new BasicNameValuePair("DeviceId",AppUtils.getDeviceId(context)));
		postParameters.add(new BasicNameValuePair("MessageId",""+params[0]));
		postParameters.add(new BasicNameValuePair("Status", "1"));
		
		String response = new AppUtils().postData(BasicStatusParser.buildUrl("SetMessageStatus.ashx"), postParameters);
		// A null response means the request produced nothing, and onPostExecute logs that case.
		if (response == null)
			return null;
		else{
			return BasicStatusParser.parseResponse(response);
		}
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// AsyncTask delivers an Object array; copying it into a String array lets postStatus read
		// params[0] as the message id passed by sendMessageStatus.
		return postStatus(java.util.Arrays.copyOf(params, params.length, String[].class));
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			if (result!=null) {
				if(result instanceof RangeFilter){
						if (((RangeFilter) result).isEnabled()) {
							Log.d("Club", "SetMessageStatus Parsing Successfully.");
						}
				}
			} else {
				Log.d("Club", "Server connectivity not possible,\nPlease try again.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
