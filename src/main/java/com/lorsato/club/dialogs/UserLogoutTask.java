/*
 * Logs the user out on the server and, on success, closes UserStatusDialog and clears the local
 * session through AppUtils.handleLogout. sendRequest runs in the background and posts the stored
 * login id and password along with the token and device id. onPreExecute and onPostExecute run on
 * the UI thread around it, showing and then dismissing the fragment's progress dialog. A failure
 * keeps the status dialog open and shows an error. Every outcome clears the fragment's logoutTask
 * so logout can be tried again.
 */
package com.lorsato.club.dialogs;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.lorsato.club.api.StringPayloadParser;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.MessageDialog;
import com.lorsato.starzclub.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class UserLogoutTask extends AsyncTask {

    final UserStatusDialog fragment;
    private ProgressDialog progressDialog = null;

    UserLogoutTask(UserStatusDialog fragment) {
        super();
        this.fragment = fragment;
    }

    protected Object sendRequest(String... params) {

        String Result = null;
        ArrayList<BasicNameValuePair> nameValuePairList = new ArrayList<BasicNameValuePair>();
        nameValuePairList.add(new BasicNameValuePair("AppId", "6"));
        nameValuePairList.add(new BasicNameValuePair("Token", fragment.prefs.getString("sp_token", "0")));
        nameValuePairList.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(fragment.getActivity())));
        // The login id and password come from the same preferences file as the token.
        nameValuePairList.add(new BasicNameValuePair("LoginId", fragment.prefs.getString("sp_loginid", "")));
        nameValuePairList.add(new BasicNameValuePair("Password", fragment.prefs.getString("sp_password", "")));

        // If postData returns null, or the fragment is no longer visible, the result is null.
        // onPostExecute shows the connectivity error only while the fragment is still visible.
        Result = new AppUtils().postData(StringPayloadParser.buildUrl("UserLogout.ashx"), nameValuePairList);
        if (Result != null && fragment.isVisible() && !fragment.getActivity().isFinishing()) {
            return StringPayloadParser.parseResponse(Result);
        }

        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The cast holds because UserStatusDialog.logout starts this task with a String[] argument
        // array.
        return sendRequest((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        try {
            if (progressDialog != null) {
                // Set before dismiss(), so VerificationDismissListener treats this as a finished
                // request rather than a user cancel.
                fragment.progressDismissed = true;
                progressDialog.dismiss();
            }

            if (fragment.isVisible() && !fragment.getActivity().isFinishing()) {
                if (result != null) {
                    if (result instanceof RangeFilter) {
                        RangeFilter rangeFilter = (RangeFilter) result;
                        // On success, the server's text (or a fixed message when it is empty) is
                        // toasted, then the fragment is dismissed and the session is cleared. On
                        // failure, the error dialog appears over the still-open status dialog.
                        if (rangeFilter.isEnabled()) {
                            if (!TextUtils.isEmpty(rangeFilter.getValue())) {
                                AppUtils.showToast(fragment.getActivity(), "" + rangeFilter.getValue(), Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL, fragment.getResources().getDimension(R.dimen.yOffset));
                            } else {
                                AppUtils.showToast(fragment.getActivity(), "Logout Successfully.", Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL, fragment.getResources().getDimension(R.dimen.yOffset));
                            }
                            // Dismissing runs UserStatusDialog.onDismiss, which calls cancelLogout
                            // on this task; doInBackground has already returned, so that call
                            // cannot interrupt it.
                            fragment.dismiss();
                            AppUtils.handleLogout(fragment.getActivity());
                            Log.d("Club", "UserLogout Parsing Successfully.");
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
            // Exceptions are only printed, so logoutTask is still cleared below.
            e.printStackTrace();
        }
        // Cleared on every path, so the logout button can start a new task.
        fragment.logoutTask = null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Reset before the progress dialog appears, so if the user backs out of it mid-request,
        // the listener cancels the task.
        fragment.progressDismissed = false;
        progressDialog = fragment.showProgressDialog();
    }
}
