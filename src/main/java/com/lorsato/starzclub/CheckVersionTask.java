/*
 * Reports the installed app version to the server and applies the server's update decision.
 * doInBackground posts the app id, token, device id, version number and OS id to
 * CheckVersion.ashx. onPostExecute reads a Tab from the reply, stores whether the update is
 * compulsory, shows the update dialog when it is, and caches the Tab in a file. The screen's
 * checkVersionTask field is cleared at the end.
 */
package com.lorsato.starzclub;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.model.Tab;
import com.lorsato.club.api.AdListingParser;
import com.lorsato.club.api.VersionParser;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FileObjectStore;
import com.lorsato.club.utility.MessageDialog;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;

class CheckVersionTask extends AsyncTask {
    final HomeScreen screen;

    CheckVersionTask(final HomeScreen screen) {
        super();
        this.screen = screen;
    }

    /**
     * Returns null when there is no body or the screen is finishing; onPostExecute then only logs
     * a connectivity message and shows no dialog.
     */
    protected Object requestVersionCheck(final String... params) {
        final ArrayList nameValuePairs = new ArrayList();
        final AppUtils httpUtils = new AppUtils();
        nameValuePairs.add(new BasicNameValuePair("AppId", "6"));
        nameValuePairs.add(new BasicNameValuePair("Token", screen.preferences.getString("sp_token", "0")));
        nameValuePairs.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(this.screen.getApplicationContext())));
        nameValuePairs.add(new BasicNameValuePair("VersionNo", AppUtils.getAppVersion(this.screen.getApplicationContext())));
        nameValuePairs.add(new BasicNameValuePair("OSId", "1"));
        final String jsonString = httpUtils.postData(AdListingParser.buildUrl("CheckVersion.ashx"), nameValuePairs);
        Object responseObject = null;
        if (jsonString != null && !this.screen.isFinishing()) {
            responseObject = VersionParser.parseResponse(jsonString);
        }
        return responseObject;
    }

    @Override
    protected Object doInBackground(final Object... params) {
        return this.requestVersionCheck(Arrays.copyOf(params, params.length, String[].class));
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
                            // A reply without a Tab start value only logs success and changes no
                            // preferences.
                            if (responseFilter.getStartValue() != null && responseFilter.getStartValue() instanceof Tab) {
                                final Tab menu = (Tab)responseFilter.getStartValue();
                                final SharedPreferences.Editor edit = this.screen.preferences.edit();
                                // The compulsory flag is written on every valid reply, so a later
                                // optional reply resets it to false.
                                edit.putBoolean("sp_iscompulsory", menu.isActive());
                                edit.commit();
                                // When the update is compulsory, the update dialog is shown and no
                                // timestamp is saved. When it is optional, only the time of this
                                // check is stored in sp_checkversiontime_stamp, in milliseconds.
                                if (menu.isActive()) {
                                    AppUtils.showUpdateDialog(this.screen, menu);
                                }
                                else {
                                    final SharedPreferences.Editor edit2 = this.screen.preferences.edit();
                                    edit2.putLong("sp_checkversiontime_stamp", System.currentTimeMillis());
                                    edit2.commit();
                                }
                                // The Tab is written to checkversion.ser only when storage is
                                // available; otherwise no cache is kept.
                                if (AppUtils.isStorageAvailable()) {
                                    new FileObjectStore().writeObject(AppUtils.getFilePath(this.screen, "checkversion.ser"), menu);
                                }
                            }
                            Log.d("Club", "CheckVersion Parsing Successfully.");
                        }
                        else if (!TextUtils.isEmpty(responseFilter.getValue())) {
                            final MessageDialog messageDialog = new MessageDialog(this.screen);
                            messageDialog.show(R.drawable.ic_error, "Error!", "" + responseFilter.getValue(), true, "OK", false, "Cancel", false, null, null);
                            messageDialog.show();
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
        // Cleared after the try block in every case, so a later version check can run.
        this.screen.checkVersionTask = null;
    }
}
