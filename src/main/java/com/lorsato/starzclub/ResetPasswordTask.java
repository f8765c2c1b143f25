/*
 * Changes the stored user's password on a background thread. onPreExecute clears dismissHandled
 * and shows a progress dialog. doInBackground posts the stored login id with the current and new
 * passwords, both encoded, to resetpassword. On success, onPostExecute stores the new encoded
 * password. It then shows the server's message, or finishes the screen when there is none. Unlike
 * the other tasks, every error dialog here also gets the screen as its last argument.
 */
package com.lorsato.starzclub;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lorsato.club.api.TextDataParser;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class ResetPasswordTask extends AsyncTask {
    final ResetPasswordScreen screen;
    private ProgressDialog progressDialog = null;
    
	ResetPasswordTask(ResetPasswordScreen resetPasswordScreen) {
        this.screen = resetPasswordScreen;
    }
    
    protected Object sendResetRequest(String... params)
	{	
    	List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
    	nameValuePairs.add(new BasicNameValuePair("AppId", "6"));
    	// Falls back to "0" when no token is stored.
    	nameValuePairs.add(new BasicNameValuePair("Token", screen.prefs.getString("sp_token", "0")));
    	nameValuePairs.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(screen.getApplicationContext())));
    	// The login id comes from preferences, not from a field, so it is empty if no login or
    	// registration has stored one.
    	nameValuePairs.add(new BasicNameValuePair("LoginId", ""+screen.prefs.getString("sp_loginid", "")));
    	nameValuePairs.add(new BasicNameValuePair("CurrentPassword", AppUtils.encodePassword(""+screen.currentPasswordEdit.getText().toString().trim())));
    	nameValuePairs.add(new BasicNameValuePair("NewPassword", AppUtils.encodePassword(""+screen.newPasswordEdit.getText().toString().trim())));
    	
    	String strResponse = new AppUtils().postForm(TextDataParser.buildUrl("resetpassword.ashx"), nameValuePairs);
		// A finishing screen also yields null, and the dialogs below are then skipped.
		if (strResponse != null && !screen.isFinishing())
			return TextDataParser.parseResponse(strResponse);
		else
			return null;
	}
    
	@Override
	protected Object doInBackground(Object...params) {
		return sendResetRequest(java.util.Arrays.copyOf(params, params.length, String[].class));
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		try 
		{
			if (progressDialog != null)
			{
				// dismissHandled is set true before dismiss and false in onPreExecute, so a
				// dismissal seen with it false did not come from this method.
				screen.dismissHandled = true;
				progressDialog.dismiss();
			}
			
			if (!screen.isFinishing())
			{
				if (result != null)
				{
					if (result instanceof RangeFilter)
					{
						RangeFilter rangeFilter = (RangeFilter)result;
						if (rangeFilter.isEnabled())
						{
							// Runs only after the server accepts the change. An empty new password
							// field is not stored.
							if (!TextUtils.isEmpty(screen.newPasswordEdit.getText().toString().trim()))
							{
								SharedPreferences.Editor editor = screen.prefs.edit();
								editor.putString("sp_password", AppUtils.encodePassword(""+screen.newPasswordEdit.getText().toString().trim()));
								editor.commit();
							}
							
							// A non-empty message is shown and the screen stays open; otherwise
							// the screen finishes at once.
							if (!TextUtils.isEmpty(rangeFilter.getValue()))
							{
								MessageDialog dlg = new MessageDialog(screen);
								dlg.configure(R.drawable.ic_password_normal, null, ""+rangeFilter.getValue(), true, "OK", 
										false, "Cancel", true, null, screen);
								dlg.show();
								Log.d("Club", "ResetPassword Parsing Successfully.");
							}
							else
								screen.finish();
						}
						else
						{
							MessageDialog dlg = new MessageDialog(screen);
							dlg.configure(R.drawable.ic_error, "Error!", ""+rangeFilter.getValue(), true, 
									"OK", false, "Cancel", false, null, screen);
							dlg.show();
						}
					}
				}
				else
				{
					Log.d("Club", "Server connectivity not possible,\nPlease try again.");
					MessageDialog dlg = new MessageDialog(screen);
					dlg.configure(R.drawable.ic_error, "Connectivity issue.", 
							"Server connectivity not possible,\nPlease try again.", true, "OK", false, "Cancel", false, null, screen);
					dlg.show();
				}
			}
		}
		catch (Exception e) { e.printStackTrace(); }
        // Runs even if the block above threw, since that exception is caught and only printed.
        screen.resetTask = null;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		screen.dismissHandled = false;
		progressDialog = screen.showProgressDialog();
	}
}
