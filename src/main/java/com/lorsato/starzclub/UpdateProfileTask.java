/*
 * Sends the edited profile to the server. A progress dialog is shown first, then the form is built
 * from the screen's fields and stored credentials and posted in the background. Afterward the
 * dialog is dismissed and the result reported: success uses a fixed message with the screen as
 * callback, while errors pass null. The screen's updateTask field is cleared at the end on every
 * path.
 */
package com.lorsato.starzclub;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.lorsato.club.api.PlainStatusParser;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.DateHelper;
import com.lorsato.club.utility.MessageDialog;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class UpdateProfileTask extends AsyncTask {
    final EditProfileScreen screen;
    private ProgressDialog progressDialog = null;


    UpdateProfileTask(EditProfileScreen screen) {
        this.screen = screen;
    }

    protected Object sendUpdate(String... params) {
        ArrayList values = new ArrayList();
        values.add(new BasicNameValuePair("AppId", "6"));
        // Missing preferences give "0" for the token and empty strings for login id and password.
        values.add(new BasicNameValuePair("Token", this.screen.preferences.getString("sp_token", "0")));
        values.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(this.screen.getApplicationContext())));
        // Text fields are trimmed, and the "" prefix turns each value into a String.
        values.add(new BasicNameValuePair("FullName", "" + this.screen.fullNameField.getText().toString().trim()));
        values.add(new BasicNameValuePair("LoginId", this.screen.preferences.getString("sp_loginid", "")));
        values.add(new BasicNameValuePair("Password", this.screen.preferences.getString("sp_password", "")));
        values.add(new BasicNameValuePair("Gender", "" + this.screen.gender));
        values.add(new BasicNameValuePair("MobileNo", "" + this.screen.phoneField.getText().toString().trim()));
        values.add(new BasicNameValuePair("MemberId", "" + this.screen.memberIdField.getText().toString().trim()));
        // The same stored parts the picker shows as dd-MM-yyyy are sent as yyyy-MM-dd, so
        // 07-03-1990 on screen goes out as 1990-03-07.
        values.add(new BasicNameValuePair("BirthDate", "" + DateHelper.formatDate("yyyy-MM-dd", DateHelper.dateOf(this.screen.birthDay, this.screen.birthMonth, this.screen.birthYear))));
        String response = (new AppUtils()).post(PlainStatusParser.buildUrl("UpdateUser.ashx"), values);
        Object result = null;
        // The parser is skipped when the post returned null or the screen is finishing, so a null
        // result is reported as a connectivity issue.
        if(response != null && !this.screen.isFinishing()) {
            result = PlainStatusParser.parseResponse(response);
        }

        return result;
    }

    protected Object doInBackground(Object... params) {
        // The converted arguments are not read by sendUpdate.
        return this.sendUpdate(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        try {
            if(this.progressDialog != null) {
                // ignoreDismiss is set just before this dismissal and reset to false in
                // onPreExecute.
                this.screen.ignoreDismiss = true;
                this.progressDialog.dismiss();
            }

            if(!this.screen.isFinishing()) {
                if(result != null) {
                    // A non-null result of another type is dropped without a dialog.
                    if(result instanceof RangeFilter) {
                        RangeFilter status = (RangeFilter)result;
                        if(status.isEnabled()) {
                            MessageDialog dialog = new MessageDialog(this.screen);
                            // On success the server text is not shown; the screen gets the
                            // dialog's answer.
                            dialog.configure(R.drawable.ic_memberid, null, "Update Profile Successfully.", true, "OK", false, "Cancel", true, null, this.screen);
                            dialog.show();
                            Log.d("Club", "UpdateUser Parsing Successfully.");
                        } else {
                            MessageDialog dialog = new MessageDialog(this.screen);
                            // A disabled status shows the server's message with no callback
                            // attached.
                            dialog.configure(R.drawable.ic_error, "Error!", "" + status.getValue(), true, "OK", false, "Cancel", false, null, null);
                            dialog.show();
                        }
                    }
                } else {
                    Log.d("Club", "Server connectivity not possible,\nPlease try again.");
                    MessageDialog dialog = new MessageDialog(this.screen);
                    dialog.configure(R.drawable.ic_error, "Connectivity issue.", "Server connectivity not possible,\nPlease try again.", true, "OK", false, "Cancel", false, null, null);
                    dialog.show();
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed; updateTask is still cleared below.
            e.printStackTrace();
        }

        this.screen.updateTask = null;
    }

    /**
     * Runs on the main thread before the post starts; the progress dialog it stores is the one
     * onPostExecute dismisses.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.screen.ignoreDismiss = false;
        this.progressDialog = this.screen.createProgressDialog();
    }
}
