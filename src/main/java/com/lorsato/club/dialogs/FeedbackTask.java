/*
 * Sends the feedback form of a FeedbackDialogFragment to the AppFeedback.ashx service in the
 * background and reports the outcome. onPreExecute clears the fragment's submitted flag and shows
 * its progress dialog, and doInBackground posts the fields and parses the reply. onPostExecute
 * dismisses the dialog and shows a toast, closes the fragment on success, and clears submitTask so
 * another send can start.
 */
package com.lorsato.club.dialogs;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lorsato.club.api.MessageOnlyParser;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.starzclub.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class FeedbackTask extends AsyncTask {

    final FeedbackDialogFragment fragment;
    private ProgressDialog progressDialog = null;

    FeedbackTask(FeedbackDialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each value is trimmed and prefixed with "" before being added. Returns null when there is no
     * response or the fragment is no longer visible; onPostExecute then reports a connectivity
     * failure if the fragment is still showing.
     */
    protected Object sendFeedback(String... strings) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("AppId", "6"));
        nameValuePairs.add(new BasicNameValuePair("Token", fragment.prefs.getString("sp_token", "0")));
        nameValuePairs.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(fragment.getActivity())));
        nameValuePairs.add(new BasicNameValuePair("FullName", "" + fragment.fullNameInput.getText().toString().trim()));
        nameValuePairs.add(new BasicNameValuePair("Email", "" + fragment.emailInput.getText().toString().trim()));
        nameValuePairs.add(new BasicNameValuePair("PhoneNo", "" + fragment.phoneInput.getText().toString().trim()));
        nameValuePairs.add(new BasicNameValuePair("Feedback", "" + fragment.feedbackInput.getText().toString().trim()));
        String response = new AppUtils().postForm(MessageOnlyParser.buildUrl("AppFeedback.ashx"), nameValuePairs);
        if (response != null && fragment.isVisible() && !fragment.getActivity().isFinishing()) {
            return MessageOnlyParser.parseResponse(response);
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] param) {
        return sendFeedback((String[]) param);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        try {
            // submitted is set only when a progress dialog was shown, just before dismissing it.
            if (progressDialog != null) {
                fragment.submitted = true;
                progressDialog.dismiss();
            }
            if (fragment.isVisible() && !fragment.getActivity().isFinishing()) {
                if (result != null) {
                    // Results of any other type produce no message.
                    if (result instanceof RangeFilter) {
                        RangeFilter parser = (RangeFilter) result;
                        if (parser.isSuccess()) {
                            AppUtils.showToast(fragment.getActivity(), "" + parser.getMessage(), 1, 49, fragment.getResources().getDimension(R.dimen.yOffset));
                            Log.d("Club", "Feedback Parsing Successfully.");
                            fragment.dismiss();
                        } else {
                            // Uses the server message when present and a generic failure text
                            // otherwise; the dialog stays open for another try.
                            if (!TextUtils.isEmpty(parser.getMessage())) {
                                AppUtils.showToast(fragment.getActivity(), "" + parser.getMessage(), 1, 49, fragment.getResources().getDimension(R.dimen.yOffset));
                            } else {
                                AppUtils.showToast(fragment.getActivity(), "Failed Response." , 1, 49, fragment.getResources().getDimension(R.dimen.yOffset));
                            }
                        }
                    }
                } else {
                    Log.d("Club", "Server connectivity not possible,\nPlease try again.");
                    AppUtils.showToast(fragment.getActivity(), "Server connectivity not possible,\nPlease try again.", 1, 49, fragment.getResources().getDimension(R.dimen.yOffset));
                }
            }
        } catch (Exception e) {
            // Exceptions are only logged, so submitTask is still cleared below.
            e.printStackTrace();
        }
        fragment.submitTask = null;
    }

    /**
     * Runs on the UI thread before the request is sent.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.submitted = false;
        progressDialog = fragment.showProgress();
    }
}
