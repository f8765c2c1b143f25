/*
 * Registers a new user on a background thread. onPreExecute clears registrationDone and shows a
 * progress dialog. doInBackground posts the form fields and a yyyy-MM-dd birth date to
 * RegisterUser and parses the reply. onPostExecute stores the returned session in preferences. It
 * then shows the server's message if there is one, or else opens the home screen. A null result
 * shows a connectivity error unless the screen is finishing, and screen.registerTask is always
 * cleared at the end.
 */
package com.lorsato.starzclub;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lorsato.club.api.UserSessionParser;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.model.RegistrationData;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.DateHelper;
import com.lorsato.club.utility.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class RegistrationTask extends AsyncTask {
    final RegistrationScreen screen;
    private ProgressDialog progressDialog = null;
    
	RegistrationTask(RegistrationScreen registrationScreen) {
        this.screen = registrationScreen;
    }

	protected Object sendRegistrationRequest(String... params) {

    	List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
    	nameValuePairs.add(new BasicNameValuePair("AppId", "6"));
    	nameValuePairs.add(new BasicNameValuePair("Token", screen.preferences.getString("sp_token", "0")));
    	nameValuePairs.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(screen.getApplicationContext())));
    	nameValuePairs.add(new BasicNameValuePair("FullName", ""+screen.fullNameField.getText().toString().trim()));
    	nameValuePairs.add(new BasicNameValuePair("LoginId", ""+screen.emailField.getText().toString().trim()));
    	nameValuePairs.add(new BasicNameValuePair("Password", AppUtils.encodePassword(""+screen.passwordField.getText().toString().trim())));
    	// The string concatenation turns a null selectedGender into the text "null".
    	nameValuePairs.add(new BasicNameValuePair("Gender", ""+screen.selectedGender));
    	nameValuePairs.add(new BasicNameValuePair("MobileNo", ""+screen.phoneField.getText().toString().trim()));
    	nameValuePairs.add(new BasicNameValuePair("MemberId", ""+screen.memberIdField.getText().toString().trim()));
    	// Uses the fields set by RegistrationDateListener, so the month is zero-based as
    	// DatePicker gave it. Only the pattern differs from the dd-MM-yyyy shown on screen.
    	nameValuePairs.add(new BasicNameValuePair("BirthDate", ""+DateHelper.formatDate("yyyy-MM-dd", 
    			DateHelper.dateOf(screen.birthDay, screen.birthMonth, screen.birthYear))));
    	
    	String strResponse = new AppUtils().postForm(UserSessionParser.buildUrl("RegisterUser.ashx"), nameValuePairs);
		// Also returns null if the screen is finishing; onPostExecute then skips every dialog.
		if (strResponse != null && !screen.isFinishing())
			return UserSessionParser.parseResponse(strResponse);
		else
			return null;
	}
	
	@Override
	protected Object doInBackground(Object... arg0) {
		// The arguments are only copied to a String array, and every posted value is read from the
		// screen. Non-String arguments would make copyOf throw ArrayStoreException.
		return sendRegistrationRequest(java.util.Arrays.copyOf(arg0, arg0.length, String[].class));
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		try 
		{
			if (progressDialog != null)
			{
				// registrationDone is set before dismiss, so code reacting to the dismissal sees
				// the request as finished.
				screen.registrationDone = true;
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
							// Preferences are written only when the payload is RegistrationData.
							// The message-or-home step below runs either way.
							if (rangeFilter.getStartValue() != null && rangeFilter.getStartValue() instanceof RegistrationData)
							{
								RegistrationData regData = (RegistrationData)rangeFilter.getStartValue();
								SharedPreferences.Editor editor = screen.preferences.edit();
								// Empty server values never overwrite stored ones; the user status
								// is always written.
								if (!TextUtils.isEmpty(regData.getToken()))
									editor.putString("sp_token", regData.getToken());
								if (!TextUtils.isEmpty(regData.getStartDate()))
									editor.putString("sp_startdate", regData.getStartDate());
								if (!TextUtils.isEmpty(regData.getExpiryDate()))
									editor.putString("sp_expirydate", regData.getExpiryDate());
								
								if (!TextUtils.isEmpty(screen.emailField.getText().toString().trim()))
									editor.putString("sp_loginid", screen.emailField.getText().toString().trim().toLowerCase());
								if (!TextUtils.isEmpty(screen.passwordField.getText().toString().trim()))
									editor.putString("sp_password", AppUtils.encodePassword(""+screen.passwordField.getText().toString().trim()));
								
								if (!TextUtils.isEmpty(regData.getUsername()))
									editor.putString("sp_username", regData.getUsername());
								editor.putInt("sp_userstatus", regData.getUserStatus());
								
								if (!TextUtils.isEmpty(rangeFilter.getValue()))
									editor.putString("sp_register_message", rangeFilter.getValue());
								editor.commit();
							}

							// Unlike login, the user status is not checked. Any non-empty message
							// shows the dialog instead of opening the home screen.
							if (!TextUtils.isEmpty(rangeFilter.getValue()))
							{
								MessageDialog dlg = new MessageDialog(screen);
								dlg.configure(R.drawable.ic_memberid, null, ""+rangeFilter.getValue(), true, 
										"OK", false, "Cancel", true, null, screen);
								dlg.show();
								Log.d("Club", "RegisterUser Parsing Successfully.");
							}
							else
								screen.openHomeScreen();
						}
						else
						{
							// isEnabled false is a rejection; the dialog shows the server's text
							// from getValue.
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
        // Runs even after an exception above, which is caught and only printed.
        screen.registerTask = null;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		screen.registrationDone = false;
		progressDialog = screen.showProgressDialog();
	}
}
