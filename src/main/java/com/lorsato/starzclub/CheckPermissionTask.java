/*
 * Checks with the server whether the user may open a piece of content, with a cancelable progress
 * dialog shown while it runs. onPreExecute shows the dialog, and doInBackground posts the token,
 * device id and function id to CheckPermission.ashx. onPostExecute closes the dialog, stores the
 * outcome in HomeScreen's static accessMode and errorMessage, and then opens the pending item or
 * shows an error. The pending code and extra given to the constructor go unchanged to the screen's
 * openArticleAction on success. If the user dismisses the dialog first, the screen is asked to
 * cancel the task.
 */
package com.lorsato.starzclub;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.api.PhoneStatusParser;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.MessageDialog;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class CheckPermissionTask extends AsyncTask implements DialogInterface.OnDismissListener {
    final HomeScreen screen;
    private ProgressDialog progressDialog;
    /**
     * True once onPostExecute closes the dialog itself, so that only a close by the user (back
     * key) cancels the task.
     */
    private boolean dismissed;
    private int pendingCode;
    private int pendingExtra;

    /**
     * The fields first get defaults; pendingCode and pendingExtra end up holding the arguments.
     */
    public CheckPermissionTask(final HomeScreen screen, final int pendingCode, final int pendingExtra) {
        super();
        this.progressDialog = null;
        this.dismissed = false;
        this.pendingCode = 0;
        this.pendingExtra = 0;
        this.screen = screen;
        this.pendingCode = pendingCode;
        this.pendingExtra = pendingExtra;
    }

    /**
     * Built and shown on the UI thread from onPreExecute. It can be closed with the back key but
     * not by touching outside, and it has this task as its dismiss listener, so a back-key close
     * reaches onDismiss.
     */
    private ProgressDialog createProgressDialog() {
        final ProgressDialog progressDialog = new ProgressDialog(this.screen);
        progressDialog.setMessage(FontUtils.withFont(this.screen, "Permission Checking...", "Roboto_Regular.ttf"));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.requestWindowFeature(1);
        progressDialog.setOnDismissListener(this);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Worker-thread request that sends FunctionId "1" along with the app id, token and device id.
     * It returns null without parsing when there is no body or the screen is already finishing.
     */
    protected Object requestPermissionCheck(final String... params) {
        final ArrayList nameValuePairs = new ArrayList();
        final AppUtils httpUtils = new AppUtils();
        nameValuePairs.add(new BasicNameValuePair("AppId", "6"));
        nameValuePairs.add(new BasicNameValuePair("Token", screen.preferences.getString("sp_token", "0")));
        nameValuePairs.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(this.screen.getApplicationContext())));
        nameValuePairs.add(new BasicNameValuePair("FunctionId", "1"));
        final String jsonString = httpUtils.postData(PhoneStatusParser.buildUrl("CheckPermission.ashx"), nameValuePairs);
        Object responseObject = null;
        if (jsonString != null && !this.screen.isFinishing()) {
            responseObject = PhoneStatusParser.parseResponse(jsonString);
        }
        return responseObject;
    }

    @Override
    protected Object doInBackground(final Object... params) {
        return this.requestPermissionCheck(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        // Called both when the user backs out and when onPostExecute closes the dialog; the flag
        // keeps the second case from cancelling a task that has already finished.
        if (!this.dismissed) {
            Log.d("Club", "onDismiss");
            this.screen.cancelPermissionTask();
        }
    }

    @Override
    protected void onPostExecute(final Object responseObject) {
        super.onPostExecute(responseObject);
        try {
            // The flag must be set before dismiss(), which triggers onDismiss; otherwise the
            // finished task would be cancelled through the screen.
            if (this.progressDialog != null) {
                this.dismissed = true;
                this.progressDialog.dismiss();
            }
            // A finishing screen gets no dialogs, but the progress dialog above is still closed
            // and permissionTask below is still cleared.
            if (!this.screen.isFinishing()) {
                if (responseObject != null) {
                    if (responseObject instanceof RangeFilter) {
                        final RangeFilter responseFilter = (RangeFilter)responseObject;
                        if (responseFilter.isEnabled()) {
                            // A null status leaves accessMode and errorMessage unchanged and shows
                            // nothing.
                            if (responseFilter.getStartValue() != null) {
                                // The start value is compared with the boxed integer status codes
                                // from PermissionStatus.
                                if (responseFilter.getStartValue().equals(PermissionStatus.STATUS_REJECTED)) {
                                    HomeScreen.accessMode = PermissionStatus.STATUS_REJECTED;
                                    String phone = null;
                                    if (responseFilter.getEndValue() != null) {
                                        phone = (String)responseFilter.getEndValue();
                                    }
                                    // Example: an end value of null or "" gives the OK-only error
                                    // dialog, while a non-empty number gives a Call Office dialog
                                    // wired to CallOfficeCallback with that number.
                                    if (TextUtils.isEmpty(phone)) {
                                        if (TextUtils.isEmpty(responseFilter.getValue())) {
                                            HomeScreen.errorMessage = "User Denied!";
                                        }
                                        else {
                                            HomeScreen.errorMessage = responseFilter.getValue();
                                        }
                                        final MessageDialog messageDialog = new MessageDialog(this.screen);
                                        messageDialog.show(R.drawable.ic_error, "Error!", "" + HomeScreen.errorMessage, true, "OK", false, "Cancel", false, null, null);
                                        messageDialog.show();
                                    }
                                    else {
                                        if (TextUtils.isEmpty(responseFilter.getValue())) {
                                            HomeScreen.errorMessage = "User Denied!";
                                        }
                                        else {
                                            HomeScreen.errorMessage = responseFilter.getValue();
                                        }
                                        final MessageDialog messageDialog2 = new MessageDialog(this.screen);
                                        // The body uses errorMessage, which holds the defaulted
                                        // text.
                                        messageDialog2.show(R.drawable.ic_error, null, "" + HomeScreen.errorMessage, true, "Call Office", true, "Cancel", false, null, new CallOfficeCallback(this, phone));
                                        messageDialog2.show();
                                    }
                                }
                                else if (responseFilter.getStartValue().equals(PermissionStatus.STATUS_GRANTED)) {
                                    HomeScreen.accessMode = PermissionStatus.STATUS_GRANTED;
                                    Log.d("Club", "CheckPermission Parsing Successfully.");
                                    this.screen.openArticleAction(this.pendingCode, this.pendingExtra);
                                }
                                else {
                                    HomeScreen.accessMode = PermissionStatus.STATUS_ERROR;
                                    if (TextUtils.isEmpty(responseFilter.getValue())) {
                                        HomeScreen.errorMessage = "User Denied!";
                                    }
                                    else {
                                        HomeScreen.errorMessage = responseFilter.getValue();
                                    }
                                    final MessageDialog messageDialog = new MessageDialog(this.screen);
                                    messageDialog.show(R.drawable.ic_error, "Error!", "" + HomeScreen.errorMessage, true, "OK", false, "Cancel", false, null, null);
                                    messageDialog.show();
                                }
                            }
                        }
                        else {
                            // A disabled reply is a server-side failure, and its message defaults
                            // to "Server Error!" instead.
                            HomeScreen.accessMode = PermissionStatus.STATUS_ERROR;
                            if (TextUtils.isEmpty(responseFilter.getValue())) {
                                HomeScreen.errorMessage = "Server Error!";
                            }
                            else {
                                HomeScreen.errorMessage = responseFilter.getValue();
                            }
                            final MessageDialog messageDialog = new MessageDialog(this.screen);
                            messageDialog.show(R.drawable.ic_error, "Error!", "" + HomeScreen.errorMessage, true, "OK", false, "Cancel", false, null, null);
                            messageDialog.show();
                        }
                    }
                }
                else {
                    // A null result means no usable reply came back, so the user is asked to
                    // retry.
                    Log.d("Club", "Server connectivity not possible,\nPlease try again.");
                    final MessageDialog messageDialog2 = new MessageDialog(this.screen);
                    messageDialog2.show(R.drawable.ic_error, "Connectivity issue.", "Server connectivity not possible,\nPlease try again.", true, "OK", false, "Cancel", false, null, null);
                    messageDialog2.show();
                }
            }
        }
        catch (final Exception e) {
            e.printStackTrace();
        }
        // Cleared in every case, so the screen can start a new permission check.
        this.screen.permissionTask = null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The flag is reset and the dialog shown on the UI thread before the background work
        // begins.
        this.dismissed = false;
        this.progressDialog = this.createProgressDialog();
    }
}
