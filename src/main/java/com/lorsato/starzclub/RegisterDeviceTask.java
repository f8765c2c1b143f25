/*
 * Registers the device with the server from the splash screen and shows no progress dialog. The
 * background step posts the device id, model, OS details and both app version forms, then parses a
 * status. On success the version code is saved to preferences and the splash moves on; a disabled
 * status or no response shows an error dialog. The splash's registerTask field is cleared at the
 * end on every path.
 */
package com.lorsato.starzclub;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.lorsato.club.api.StatusOnlyParser;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.MessageDialog;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class RegisterDeviceTask extends AsyncTask
{
    final SplashScreen screen;


    RegisterDeviceTask(SplashScreen screen) {
        this.screen = screen;
    }

    protected Object requestRegistration(String... params) {
        ArrayList values = new ArrayList();
        values.add(new BasicNameValuePair("AppId", "6"));
        // The token defaults to "0" when preferences hold none.
        values.add(new BasicNameValuePair("Token", this.screen.preferences.getString("sp_token", "0")));
        values.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(this.screen.getApplicationContext())));
        values.add(new BasicNameValuePair("DeviceModel", AppUtils.getDeviceModel()));
        values.add(new BasicNameValuePair("OSName", "Android"));
        values.add(new BasicNameValuePair("OSVersion", AppUtils.getOsVersion()));
        // Version name and version code are both sent; the code is the value stored again on
        // success.
        values.add(new BasicNameValuePair("AppVersion", AppUtils.getAppVersion(this.screen.getApplicationContext())));
        values.add(new BasicNameValuePair("AppVersionCode", AppUtils.getAppVersionCode(this.screen.getApplicationContext())));
        String response = (new AppUtils()).post(StatusOnlyParser.buildUrl("RegisterDevice.ashx"), values);
        Object result = null;
        // Skips parsing when there was no response or the splash is finishing, so onPostExecute
        // sees null.
        if(response != null && !this.screen.isFinishing()) {
            result = StatusOnlyParser.parseResponse(response);
        }

        return result;
    }

    protected Object doInBackground(Object... params) {
        // The converted arguments are not read by requestRegistration.
        return this.requestRegistration(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        try {
            if(!this.screen.isFinishing()) {
                if(result != null) {
                    // Results that are not a RangeFilter pass silently, and the splash then
                    // neither moves on nor shows an error.
                    if(result instanceof RangeFilter) {
                        RangeFilter status = (RangeFilter)result;
                        if(status.isEnabled()) {
                            SharedPreferences.Editor editor = this.screen.preferences.edit();
                            // Saves the current version code under the registration key. commit
                            // writes synchronously, so the value is stored before openNextScreen
                            // runs.
                            editor.putString("sp_device_register_appversion", AppUtils.getAppVersionCode(this.screen.getApplicationContext()));
                            editor.commit();
                            this.screen.openNextScreen();
                            Log.d("Club", "RegisterDevice Parsing Successfully.");
                        } else {
                            MessageDialog dialog = new MessageDialog(this.screen);
                            // Both failure dialogs pass true and the splash screen as their last
                            // two configure arguments, unlike the profile tasks, which pass false
                            // and null.
                            dialog.configure(R.drawable.ic_error, "Error!", "" + status.getValue(), true, "OK", false, "Cancel", true, null, this.screen);
                            dialog.show();
                        }
                    }
                } else {
                    Log.d("Club", "Server connectivity not possible,\nPlease try again.");
                    MessageDialog dialog = new MessageDialog(this.screen);
                    dialog.configure(R.drawable.ic_error, "Connectivity issue.", "Server connectivity not possible,\nPlease try again.", true, "OK", false, "Cancel", true, null, this.screen);
                    dialog.show();
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed; registerTask is still cleared afterward.
            e.printStackTrace();
        }

        this.screen.registerTask = null;
    }
}
