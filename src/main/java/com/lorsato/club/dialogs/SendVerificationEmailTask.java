/*
 * Asks the server to resend the verification email for the user shown in UserStatusDialog, and
 * shows the reply in a MessageDialog. onPreExecute opens the fragment's progress dialog.
 * doInBackground posts the app id, stored token and device id through sendRequest. onPostExecute
 * dismisses the progress dialog, shows the message and clears the fragment's verificationTask so
 * the resend link works again. The progressDismissed flag is shared with the fragment and with the
 * progress dialog's dismiss listener.
 */
package com.lorsato.club.dialogs;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.lorsato.club.api.ResultTextParser;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.MessageDialog;
import com.lorsato.starzclub.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class SendVerificationEmailTask extends AsyncTask {

    final UserStatusDialog fragment;
    private ProgressDialog progressDialog = null;

    SendVerificationEmailTask(UserStatusDialog fragment) {
        super();
        this.fragment = fragment;
    }

    protected Object sendRequest(String... params) {

        String Result = null;
        ArrayList<BasicNameValuePair> nameValuePairList = new ArrayList<BasicNameValuePair>();
        nameValuePairList.add(new BasicNameValuePair("AppId", "6"));
        // A missing token is posted as "0".
        nameValuePairList.add(new BasicNameValuePair("Token", fragment.prefs.getString("sp_token", "0")));
        nameValuePairList.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(fragment.getActivity())));

        // A null reply from postData makes this method return null, which leads onPostExecute to
        // the connectivity message.
        Result = new AppUtils().postData(ResultTextParser.buildUrl("SendVerificationEmail.ashx"), nameValuePairList);
        if (Result != null && fragment.isVisible() && !fragment.getActivity().isFinishing()) {
            return ResultTextParser.parseResponse(Result);
        }

        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The cast holds because the fragment starts this task with a String[] argument array.
        return sendRequest((String[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        try {
            if (progressDialog != null) {
                // Set to true before dismiss(), so the progress dialog's dismiss listener sees a
                // finished request and does not cancel the fragment's tasks.
                fragment.progressDismissed = true;
                progressDialog.dismiss();
            }

            if (fragment.isVisible() && !fragment.getActivity().isFinishing()) {
                if (result != null) {
                    if (result instanceof RangeFilter) {
                        RangeFilter rangeFilter = (RangeFilter) result;
                        // Success and failure both show the server's text and differ only in icon
                        // and title; neither closes the status dialog.
                        if (rangeFilter.isEnabled()) {

                            MessageDialog dialog = new MessageDialog(fragment.getActivity());
                            dialog.show(R.drawable.ic_memberid, null, "" + rangeFilter.getValue(), true, "OK", false, "Cancel", false, null, null);
                            dialog.show();

                            Log.d("Club", "SendVerificationEmail Parsing Successfully.");
                        } else {
                            MessageDialog dialog = new MessageDialog(fragment.getActivity());
                            dialog.show(R.drawable.ic_error, "Error!", "" + rangeFilter.getValue(), true, "OK", false, "Cancel", false, null, null);
                            dialog.show();
                        }
                    }
                } else {
                    Log.d("Club", "Server connectivity not possible,\nPlease try again.");
                    MessageDialog dialog = new MessageDialog(fragment.getActivity());
                    dialog.show(R.drawable.ic_error, "Connectivity issue.", "Server connectivity not possible,\nPlease try again.", true, "OK", false, "Cancel", false, null, null);
                    dialog.show();
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed, so verificationTask is still cleared below.
            e.printStackTrace();
        }
        // Clearing the field lets the next tap on the resend link start a fresh task.
        fragment.verificationTask = null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Reset before the progress dialog appears, so if the user closes it while the request
        // runs, that is treated as a cancel.
        fragment.progressDismissed = false;
        progressDialog = fragment.showProgressDialog();
    }
}
