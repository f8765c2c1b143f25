/*
 * Runs the forgot-password request off the main thread. onPreExecute shows a loading dialog, the
 * background step posts the stored token, the device id and the typed email, then parses the
 * reply, and onPostExecute closes the dialog and shows the outcome. A null result means there was
 * no response or the screen was finishing, and it is reported as a connectivity problem. The
 * screen's forgotPasswordTask field is cleared at the end on every path, including after a caught
 * exception.
 */
package com.lorsato.starzclub;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lorsato.club.api.ResponseParser;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.MessageDialog;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class ForgotPasswordTask extends AsyncTask
{
    final ForgotPasswordScreen screen;
    private ProgressDialog progressDialog = null;


    ForgotPasswordTask(ForgotPasswordScreen screen) {
        this.screen = screen;
    }

    protected Object requestPasswordReset(String... params) {
        ArrayList values = new ArrayList();
        values.add(new BasicNameValuePair("AppId", "6"));
        // The token falls back to "0" when none is stored in preferences.
        values.add(new BasicNameValuePair("Token", this.screen.preferences.getString("sp_token", "0")));
        values.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(this.screen.getApplicationContext())));
        // Trimmed, so leading and trailing spaces in the email are not sent.
        values.add(new BasicNameValuePair("LoginId", "" + this.screen.emailField.getText().toString().trim()));
        String response = (new AppUtils()).post(ResponseParser.buildUrl("forgotpassword.ashx"), values);
        Object result = null;
        // Parsing is skipped when the post returned null or the screen is already finishing;
        // result then stays null.
        if(response != null && !this.screen.isFinishing()) {
            result = ResponseParser.parseResponse(response);
        }

        return result;
    }

    protected Object doInBackground(Object... params) {
        // Converts the varargs to a String array. Arrays.copyOf throws ArrayStoreException for any
        // non-String argument, though requestPasswordReset never reads them.
        return this.requestPasswordReset(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        try {
            if(this.progressDialog != null) {
                // dismissed is set to true right before the dialog closes; onPreExecute resets it
                // to false for the next run.
                this.screen.dismissed = true;
                this.progressDialog.dismiss();
            }

            if(!this.screen.isFinishing()) {
                if(result != null) {
                    // A non-null result of any other type is ignored and shows no message.
                    if(result instanceof RangeFilter) {
                        RangeFilter status = (RangeFilter)result;
                        if(status.isEnabled()) {
                            // An enabled status with a non-empty message shows that message with
                            // the screen as dialog callback. An empty message instead closes the
                            // screen directly.
                            if(!TextUtils.isEmpty(status.getValue())) {
                                MessageDialog dialog = new MessageDialog(this.screen);
                                dialog.configure(R.drawable.ic_password_normal, null, "" + status.getValue(), true, "OK", false, "Cancel", true, null, this.screen);
                                dialog.show();
                                Log.d("Club", "ForgotPassword Parsing Successfully.");
                            } else {
                                this.screen.finish();
                            }
                        } else {
                            // A disabled status shows the server's message as an error dialog.
                            MessageDialog dialog = new MessageDialog(this.screen);
                            dialog.configure(R.drawable.ic_error, "Error!", "" + status.getValue(), true, "OK", false, "Cancel", false, null, this.screen);
                            dialog.show();
                        }
                    }
                } else {
                    Log.d("Club", "Server connectivity not possible,\nPlease try again.");
                    MessageDialog dialog = new MessageDialog(this.screen);
                    dialog.configure(R.drawable.ic_error, "Connectivity issue.", "Server connectivity not possible,\nPlease try again.", true, "OK", false, "Cancel", false, null, this.screen);
                    dialog.show();
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed; the task field is still cleared below.
            e.printStackTrace();
        }

        this.screen.forgotPasswordTask = null;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        this.screen.dismissed = false;
        this.progressDialog = this.screen.showLoadingDialog();
    }
}
