/*
 * Asks the server whether this device is already registered for push messages and acts on the
 * reply on the UI thread. The background step posts the app id, stored token and device id to
 * CheckGCM.ashx and parses the reply. onPostExecute then either records the current app version as
 * registered or starts a new GCM registration. The HomeScreen passed in supplies the context and
 * preferences, and its pendingTask field is cleared when the task ends, whatever the outcome.
 */
package com.lorsato.starzclub;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lorsato.club.gcm.GcmRegistrar;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.api.ObjectDataParser;
import com.lorsato.club.utility.AppUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class CheckGcmTask extends AsyncTask {
    HomeScreen screen;

    CheckGcmTask(final HomeScreen screen) {
        this.screen = screen;
    }

    /**
     * Runs on the worker thread and returns null when the post gives no body, so onPostExecute can
     * tell a failed request from a parsed reply.
     */
    protected Object requestGcmCheck(final String... params) {
        final ArrayList nameValuePairs = new ArrayList();
        final AppUtils httpUtils = new AppUtils();
        nameValuePairs.add(new BasicNameValuePair("AppId", "6"));
        // A missing token is sent as "0".
        nameValuePairs.add(new BasicNameValuePair("Token", screen.preferences.getString("sp_token", "0")));
        nameValuePairs.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(this.screen.getApplicationContext())));
        final String jsonString = httpUtils.postData(ObjectDataParser.buildUrl("CheckGCM.ashx"), nameValuePairs);
        Object responseObject = null;
        if (jsonString != null) {
            responseObject = ObjectDataParser.parseResponse(jsonString);
        }
        return responseObject;
    }

    @Override
    protected Object doInBackground(final Object... params) {
        // The varargs are copied into a String[] only to match requestGcmCheck's signature.
        return this.requestGcmCheck(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(final Object responseObject) {
        super.onPostExecute(responseObject);
        try {
            if (!this.screen.isFinishing()) {
                if (responseObject != null) {
                    if (responseObject instanceof RangeFilter) {
                        final RangeFilter responseFilter = (RangeFilter)responseObject;
                        if (responseFilter.isEnabled()) {
                            // The start value is the registration flag; when its text is empty,
                            // nothing is stored or registered and only the success line is logged.
                            if (responseFilter.getStartValue() != null && !TextUtils.isEmpty(String.valueOf(responseFilter.getStartValue()))) {
                                // Flag "1" saves the current app version under
                                // sp_gcm_register_appversion; "0" starts registration; any other
                                // flag is only logged.
                                if (responseFilter.getStartValue().equals("1")) {
                                    final SharedPreferences.Editor edit = this.screen.preferences.edit();
                                    edit.putString("sp_gcm_register_appversion", AppUtils.getAppVersion(this.screen.getApplicationContext()));
                                    edit.commit();
                                    Log.d("Club", "CheckGCM Already Registered.");
                                }
                                else if (responseFilter.getStartValue().equals("0")) {
                                    Log.d("Club", "CheckGCM Not Registered.");
                                    GcmRegistrar.register(this.screen.getApplicationContext());
                                }
                            }
                            Log.d("Club", "CheckGCM Parsing Successfully.");
                        }
                        else {
                            Log.d("Club", "Error!= " + responseFilter.getValue());
                        }
                    }
                }
                else {
                    Log.d("Club", "Server connectivity not possible,\nPlease try again.");
                }
            }
        }
        catch (final Exception e) {
            e.printStackTrace();
        }
        // Cleared after the try block, so a new check can start even when the reply was bad, the
        // screen was finishing or handling threw.
        this.screen.pendingTask = null;
    }
}
