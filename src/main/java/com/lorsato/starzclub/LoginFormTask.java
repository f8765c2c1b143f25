/*
 * Performs member login on a background thread and stores the returned session. onPreExecute
 * clears loginDone and shows the screen's progress dialog. doInBackground posts the form to
 * UserLogin and parses the reply. onPostExecute then stores the session values in preferences and
 * either opens the home screen or shows a message dialog. A null result shows a connectivity
 * error, unless the screen is finishing. screen.loginTask is always cleared at the end.
 */
package com.lorsato.starzclub;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lorsato.club.api.MembershipParser;
import com.lorsato.club.model.BookInfo;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class LoginFormTask extends AsyncTask {
    final LoginScreen screen;
    private ProgressDialog progressDialog = null;
    
	LoginFormTask(LoginScreen loginScreen) {
        this.screen = loginScreen;
    }
    
    protected Object sendLoginRequest(String... params)
	{	
    	List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
    	nameValuePairs.add(new BasicNameValuePair("AppId", "6"));
    	// Sends "0" as the token when none has been stored yet.
    	nameValuePairs.add(new BasicNameValuePair("Token", screen.preferences.getString("sp_token", "0")));
    	nameValuePairs.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(screen.getApplicationContext())));
    	nameValuePairs.add(new BasicNameValuePair("LoginId", ""+screen.emailField.getText().toString().trim()));
    	nameValuePairs.add(new BasicNameValuePair("Password", AppUtils.encodePassword(""+screen.passwordField.getText().toString().trim())));
    	
    	String strResponse = new AppUtils().postForm(MembershipParser.buildUrl("UserLogin.ashx"), nameValuePairs);
		// Also returns null if the screen began finishing during the request; onPostExecute then
		// shows nothing, because it checks isFinishing first.
		if (strResponse != null && !screen.isFinishing())
			return MembershipParser.parseResponse(strResponse);
		else
			return null;
	}
	
	@Override
	protected Object doInBackground(Object...params) {
		// The arguments are only copied into a String array, and a non-String argument would make
		// copyOf throw ArrayStoreException. All form values are read from the screen.
		return sendLoginRequest(java.util.Arrays.copyOf(params, params.length, String[].class));
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		try 
		{
			if (progressDialog != null)
			{
				// loginDone is set before dismiss, so anything reacting to the dismissal already
				// sees it as true.
				screen.loginDone = true;
				progressDialog.dismiss();
			}
			
			if (!screen.isFinishing())
			{
				if (result != null)
				{
					// A non-null result that is not a RangeFilter is ignored without any message.
					if (result instanceof RangeFilter)
					{
						RangeFilter rangeFilter = (RangeFilter)result;
						if (rangeFilter.isEnabled())
						{
							// BookInfo fields are stored as: title as token, author as start date,
							// publisher as expiry date, summary as user name, year as user status.
							// Empty strings never overwrite stored values, but the status is
							// always written.
							if (rangeFilter.getStartValue() != null && rangeFilter.getStartValue() instanceof BookInfo)
							{
								BookInfo regData = (BookInfo)rangeFilter.getStartValue();
								SharedPreferences.Editor editor = screen.preferences.edit();
								if (!TextUtils.isEmpty(regData.getTitle()))
									editor.putString("sp_token", regData.getTitle());
								if (!TextUtils.isEmpty(regData.getAuthor()))
									editor.putString("sp_startdate", regData.getAuthor());
								if (!TextUtils.isEmpty(regData.getPublisher()))
									editor.putString("sp_expirydate", regData.getPublisher());
								
								if (!TextUtils.isEmpty(screen.emailField.getText().toString().trim()))
									editor.putString("sp_loginid", screen.emailField.getText().toString().trim().toLowerCase());
								if (!TextUtils.isEmpty(screen.passwordField.getText().toString().trim()))
									editor.putString("sp_password", AppUtils.encodePassword(""+screen.passwordField.getText().toString().trim()));
								
								if (!TextUtils.isEmpty(regData.getSummary()))
									editor.putString("sp_username", regData.getSummary());
								editor.putInt("sp_userstatus", regData.getYear());
								
								if (!TextUtils.isEmpty(rangeFilter.getValue()))
									editor.putString("sp_register_message", rangeFilter.getValue());
								// commit writes synchronously, so the values are saved before the
								// home screen opens.
								editor.commit();
								
								// Example: status 0 with a message shows the dialog and stays on
								// this screen; status 1, or an empty message, opens the home
								// screen.
								if (!TextUtils.isEmpty(rangeFilter.getValue()) && regData.getYear() == 0)
								{
									MessageDialog dlg = new MessageDialog(screen);
									dlg.configure(R.drawable.ic_memberid, null, ""+rangeFilter.getValue(), true, 
											"OK", false, "Cancel", true, null, screen);
									dlg.show();
								}
								else
									screen.openHomeScreen();
							}
							Log.d("Club", "UserLogin Parsing Successfully.");
						}
						else
						{
							// isEnabled false is a rejected login; the server's text from getValue
							// is shown as the error.
							MessageDialog dlg = new MessageDialog(screen);
							dlg.configure(R.drawable.ic_error, "Error!", ""+rangeFilter.getValue(), true, 
									"OK", false, "Cancel", false, null, null);
							dlg.show();
						}
					}
				}
				else
				{
					Log.d("Club", "Server connectivity not possible,\nPlease try again.");
					MessageDialog dlg = new MessageDialog(screen);
					dlg.configure(R.drawable.ic_error, "Connectivity issue.", 
							"Server connectivity not possible,\nPlease try again.", true, "OK", false, "Cancel", false, null, null);
					dlg.show();
				}
			}
		}
		catch (Exception e) { e.printStackTrace(); }
        // Runs even after an exception in the block above, because that exception is caught and
        // only printed.
        screen.loginTask = null;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		screen.loginDone = false;
		progressDialog = screen.showProgressDialog();
	}
}
