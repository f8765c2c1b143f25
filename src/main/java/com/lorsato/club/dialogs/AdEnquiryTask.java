/*
 * Submits an ad enquiry from AdEnquiryDialogFragment to the server in the background and reports
 * the outcome on screen. onPreExecute shows the fragment's progress dialog. doInBackground hands
 * off to sendRequest, which posts the typed name, email and phone with the stored token and device
 * id. onPostExecute turns the parsed reply into a toast and closes the form on success. The task
 * reads and writes fields of the fragment it was built with (prefs, the three input fields,
 * isSubmitting and enquiryTask), and it clears enquiryTask when done so another submission can
 * start.
 */
package com.lorsato.club.dialogs;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.lorsato.club.analytics.AnalyticsHelper;
import com.lorsato.club.api.MessageDataParser;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.starzclub.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class AdEnquiryTask extends AsyncTask {

    final AdEnquiryDialogFragment dialog;
    /**
     * Created in onPreExecute and dismissed in onPostExecute; it stays null if onPreExecute never
     * ran.
     */
    private ProgressDialog progressDialog = null;

    AdEnquiryTask(AdEnquiryDialogFragment dialog) {
        super();
        this.dialog = dialog;
    }

    protected Object sendRequest(String... params) {

        String Result = null;
        ArrayList<BasicNameValuePair> nameValuePairList = new ArrayList<BasicNameValuePair>();
        nameValuePairList.add(new BasicNameValuePair("AppId", "6"));
        // When no token is saved, the string "0" is posted in its place, so the field is always
        // present.
        nameValuePairList.add(new BasicNameValuePair("Token", dialog.prefs.getString("sp_token", "0")));
        nameValuePairList.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(dialog.getActivity())));
        // Each entry is trimmed, so "  abc  " is posted as "abc"; the leading "" leaves the
        // trimmed text unchanged.
        nameValuePairList.add(new BasicNameValuePair("FullName", "" + dialog.nameField.getText().toString().trim()));
        nameValuePairList.add(new BasicNameValuePair("Email", "" + dialog.emailField.getText().toString().trim()));
        nameValuePairList.add(new BasicNameValuePair("PhoneNo", "" + dialog.phoneField.getText().toString().trim()));

        // A null reply from postData makes sendRequest return null, which onPostExecute reports as
        // a connectivity failure.
        Result = new AppUtils().postData(MessageDataParser.buildUrl("AdEnquiry.ashx"), nameValuePairList);
        // The reply is parsed only while the form is still shown and its activity is alive;
        // otherwise null is returned, and onPostExecute repeats the same check and shows nothing.
        if (Result != null && dialog.isVisible() && !dialog.getActivity().isFinishing()) {
            return MessageDataParser.parseResponse(Result);
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // AsyncTask hands the arguments over as Object[]; Arrays.copyOf with String[].class builds
        // a real String[] copy, whatever the runtime type of the array that was passed.
        return sendRequest(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        try {
            if (progressDialog != null) {
                // The flag is set before dismiss(), so it already reads true when the progress
                // dialog's dismiss callbacks run; onPreExecute resets it to false.
                dialog.isSubmitting = true;
                progressDialog.dismiss();
            }

            if (dialog.isVisible() && !dialog.getActivity().isFinishing()) {
                if (result != null) {
                    // A non-null result that is not a RangeFilter falls through here and shows
                    // nothing.
                    if (result instanceof RangeFilter) {
                        RangeFilter rangeFilter = (RangeFilter) result;
                        // An enabled result counts as success: the analytics event is sent, the
                        // server's text is toasted and the form closes. A failure leaves the form
                        // open so the user can correct it and resend.
                        if (rangeFilter.isEnabled()) {
                            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder("Ad Enquiry", "Ad Enquiry Submit").setLabel("Ad Enquiry Click");
                            AnalyticsHelper.sendHit(builder.build());

                            AppUtils.showToast(dialog.getActivity(), "" + rangeFilter.getValue(), Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL, dialog.getResources().getDimension(R.dimen.yOffset));
                            Log.d("Club", "AdEnquiry Parsing Successfully.");
                            dialog.dismiss();
                        } else {
                            // The server's text is preferred; a null or empty value falls back to
                            // a fixed message.
                            if (!TextUtils.isEmpty(rangeFilter.getValue())) {
                                AppUtils.showToast(dialog.getActivity(), "" + rangeFilter.getValue(), Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL, dialog.getResources().getDimension(R.dimen.yOffset));
                            } else {
                                AppUtils.showToast(dialog.getActivity(), "Failed Response.", Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL, dialog.getResources().getDimension(R.dimen.yOffset));
                            }
                        }
                    }
                } else {
                    Log.d("Club", "Server connectivity not possible,\nPlease try again.");
                    AppUtils.showToast(dialog.getActivity(), "Server connectivity not possible,\nPlease try again.", Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL, dialog.getResources().getDimension(R.dimen.yOffset));
                }
            }
        } catch (Exception e) {
            // Exceptions while updating the UI are only printed, so the reset below still runs.
            e.printStackTrace();
        }
        // Cleared on every path (success, failure or exception), so the fragment can start a new
        // enquiry.
        dialog.enquiryTask = null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Reset before the progress dialog appears, so the flag stays false for as long as the
        // request is in flight.
        dialog.isSubmitting = false;
        progressDialog = dialog.showProgressDialog();
    }
}
