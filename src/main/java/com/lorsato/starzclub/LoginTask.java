/*
 * Signs in with the login id and password stored in preferences, with a cancelable progress dialog
 * shown meanwhile. onPreExecute shows the dialog, and doInBackground posts the credentials with
 * the app id, token and device id to UserLogin.ashx. onPostExecute closes the dialog, copies the
 * returned user fields into preferences and shows the user status dialog. A disabled reply goes to
 * AppUtils.handleLoginFailure, and no reply shows a connectivity dialog. Backing out of the
 * progress dialog asks the screen to cancel the task.
 */
package com.lorsato.starzclub;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lorsato.club.model.BookInfo;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.api.MembershipParser;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.MessageDialog;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class LoginTask extends AsyncTask implements DialogInterface.OnDismissListener {
    final HomeScreen screen;
    private ProgressDialog progressDialog;
    /**
     * Set by onPostExecute before it closes the dialog, so onDismiss can tell that close apart
     * from one by the user.
     */
    private boolean dismissed;

    LoginTask(final HomeScreen screen) {
        super();
        this.progressDialog = null;
        this.dismissed = false;
        this.screen = screen;
    }

    private ProgressDialog createProgressDialog() {
        final ProgressDialog progressDialog = new ProgressDialog(this.screen);
        progressDialog.setMessage(FontUtils.withFont(this.screen, "Loading...", "Roboto_Regular.ttf"));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.requestWindowFeature(1);
        progressDialog.setOnDismissListener(this);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Missing credentials are sent as empty strings and a missing token as "0". Returns null
     * without parsing when there is no body or the screen is finishing.
     */
    protected Object requestLogin(final String... params) {
        final ArrayList nameValuePairs = new ArrayList();
        final AppUtils httpUtils = new AppUtils();
        nameValuePairs.add(new BasicNameValuePair("AppId", "6"));
        nameValuePairs.add(new BasicNameValuePair("Token", screen.preferences.getString("sp_token", "0")));
        nameValuePairs.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(this.screen.getApplicationContext())));
        nameValuePairs.add(new BasicNameValuePair("LoginId", screen.preferences.getString("sp_loginid", "")));
        nameValuePairs.add(new BasicNameValuePair("Password", screen.preferences.getString("sp_password", "")));
        final String jsonString = httpUtils.postData(MembershipParser.buildUrl("UserLogin.ashx"), nameValuePairs);
        Object responseObject = null;
        if (jsonString != null && !this.screen.isFinishing()) {
            responseObject = MembershipParser.parseResponse(jsonString);
        }
        return responseObject;
    }

    @Override
    protected Object doInBackground(final Object... params) {
        return this.requestLogin(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        // Only a close by the user cancels the login; the close from onPostExecute is skipped
        // through the flag.
        if (!this.dismissed) {
            Log.d("Club", "onDismiss");
            this.screen.cancelLoginTask();
        }
    }

    @Override
    protected void onPostExecute(final Object responseObject) {
        super.onPostExecute(responseObject);
        try {
            if (this.progressDialog != null) {
                // Set before dismiss(), which triggers onDismiss, so the finished task is not
                // cancelled through the screen.
                this.dismissed = true;
                this.progressDialog.dismiss();
            }
            if (!this.screen.isFinishing()) {
                if (responseObject != null) {
                    if (responseObject instanceof RangeFilter) {
                        final RangeFilter responseFilter = (RangeFilter)responseObject;
                        if (responseFilter.isEnabled()) {
                            // The BookInfo carries the user record: title is the session token,
                            // author the start date, publisher the expiry date, summary the user
                            // name and year the status.
                            if (responseFilter.getStartValue() != null && responseFilter.getStartValue() instanceof BookInfo) {
                                final BookInfo user = (BookInfo)responseFilter.getStartValue();
                                final SharedPreferences.Editor edit = this.screen.preferences.edit();
                                // Empty fields keep the values already stored, so a reply without
                                // a token does not erase the saved one.
                                if (!TextUtils.isEmpty(user.getTitle())) {
                                    edit.putString("sp_token", user.getTitle());
                                }
                                if (!TextUtils.isEmpty(user.getAuthor())) {
                                    edit.putString("sp_startdate", user.getAuthor());
                                }
                                if (!TextUtils.isEmpty(user.getPublisher())) {
                                    edit.putString("sp_expirydate", user.getPublisher());
                                }
                                if (!TextUtils.isEmpty(user.getSummary())) {
                                    edit.putString("sp_username", user.getSummary());
                                }
                                // The status is written on every successful reply, even when the
                                // other fields are empty.
                                edit.putInt("sp_userstatus", user.getYear());
                                // The register message is removed when the reply has none, so a
                                // message from an earlier login does not stay stored.
                                if (!TextUtils.isEmpty(responseFilter.getValue())) {
                                    edit.putString("sp_register_message", responseFilter.getValue());
                                }
                                else {
                                    edit.remove("sp_register_message");
                                }
                                // Committed before the status dialog is shown, so the new values
                                // are already in preferences when it opens.
                                edit.commit();
                                this.screen.showUserStatusDialog();
                            }
                            Log.d("Club", "UserLogin Parsing Successfully.");
                        }
                        else {
                            // Every disabled reply, whatever its message, goes to the shared
                            // login-failure routine.
                            AppUtils.handleLoginFailure(this.screen);
                        }
                    }
                }
                else {
                    Log.d("Club", "Server connectivity not possible,\nPlease try again.");
                    final MessageDialog messageDialog = new MessageDialog(this.screen);
                    messageDialog.show(R.drawable.ic_error, "Connectivity issue.", "Server connectivity not possible,\nPlease try again.", true, "OK", false, "Cancel", false, null, null);
                    messageDialog.show();
                }
            }
        }
        catch (final Exception e) {
            e.printStackTrace();
        }
        // Cleared in every case, including a finishing screen or a thrown exception, so a new
        // login can be started.
        screen.loginTask = null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The flag is reset and the dialog shown before the background request starts.
        this.dismissed = false;
        this.progressDialog = this.createProgressDialog();
    }
}
