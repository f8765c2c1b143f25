/*
 * Lets a user change their password: four fields are checked locally, and on success a
 * ResetPasswordTask is started if the network is available. The login id saved in shared
 * preferences prefills the email field. At most one task is held at once because start and cancel
 * both go through the resetTask field under the activity's lock. The task is cancelled when the
 * activity is destroyed, or when the progress dialog is dismissed without dismissHandled set.
 * Dialog callbacks close the screen after a positive answer.
 */
package com.lorsato.starzclub;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.DialogCallback;
import com.lorsato.club.utility.FontUtils;

public class ResetPasswordScreen extends ActionBarActivity implements DialogInterface.OnDismissListener, View.OnClickListener, DialogCallback {

	private String tag = ResetPasswordScreen.class.getSimpleName() + "Tag";

	private EditText emailEdit = null;
	EditText currentPasswordEdit = null, newPasswordEdit = null;
	private EditText confirmPasswordEdit = null;

	/**
	 * Private preferences file, the same one SettingsScreen opens.
	 */
	SharedPreferences prefs = null;

	ResetPasswordTask resetTask = null;

	/**
	 * While false, dismissing the progress dialog cancels the running task; setting it true before
	 * the dismissal keeps the task alive.
	 */
	boolean dismissHandled = false;

	/**
	 * Runs every check instead of stopping at the first, so each failing field shakes and each
	 * failure shows its own toast. Blank fields are reported once together, and the later format
	 * checks skip blank fields so they are not reported twice. For example, a filled email,
	 * current password "abc", new "abcdef" and confirm "abcdeg" give two toasts, one for length
	 * and one for mismatch, and return false.
	 */
	private boolean validateInputs() {
		boolean retValue = true;
		boolean isBlank = false;
		if (TextUtils.isEmpty(emailEdit.getText().toString().trim())) {
			isBlank = true;
			emailEdit.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
		}
		if (TextUtils.isEmpty(currentPasswordEdit.getText().toString().trim())) {
			isBlank = true;
			currentPasswordEdit.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
		}
		if (TextUtils.isEmpty(newPasswordEdit.getText().toString().trim())) {
			isBlank = true;
			newPasswordEdit.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
		}
		if (TextUtils.isEmpty(confirmPasswordEdit.getText().toString().trim())) {
			isBlank = true;
			confirmPasswordEdit.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
		}

		if (isBlank) {
			AppUtils.showToast(getApplicationContext(), "Please fill blank field.", Toast.LENGTH_LONG, Gravity.CENTER_HORIZONTAL | Gravity.TOP, getResources().getDimension(R.dimen.yOffset));
			retValue = false;
		}

		// Email format is checked on the trimmed text, and only when it is not blank.
		if (!AppUtils.isValidEmail(emailEdit.getText().toString().trim()) && !TextUtils.isEmpty(emailEdit.getText().toString().trim())) {
			emailEdit.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			AppUtils.showToast(getApplicationContext(), "Please enter your right email address.", Toast.LENGTH_LONG, Gravity.CENTER_HORIZONTAL | Gravity.TOP, getResources().getDimension(R.dimen.yOffset));
			retValue = false;
		}
		// Six characters is the minimum after trimming, so "  abc  " counts as three.
		if (currentPasswordEdit.getText().toString().trim().length() < 6 && !TextUtils.isEmpty(currentPasswordEdit.getText().toString().trim())) {
			currentPasswordEdit.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			AppUtils.showToast(getApplicationContext(), "Password required minimum 6 character.", Toast.LENGTH_LONG, Gravity.CENTER_HORIZONTAL | Gravity.TOP, getResources().getDimension(R.dimen.yOffset));
			retValue = false;
		}
		if (newPasswordEdit.getText().toString().trim().length() < 6 && !TextUtils.isEmpty(newPasswordEdit.getText().toString().trim())){
			newPasswordEdit.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			AppUtils.showToast(getApplicationContext(), "Password required minimum 6 character.", Toast.LENGTH_LONG, Gravity.CENTER_HORIZONTAL | Gravity.TOP, getResources().getDimension(R.dimen.yOffset));
			retValue = false;
		}
		if (confirmPasswordEdit.getText().toString().trim().length() < 6 && !TextUtils.isEmpty(confirmPasswordEdit.getText().toString().trim())){
			confirmPasswordEdit.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			AppUtils.showToast(getApplicationContext(), "Password required minimum 6 character.", Toast.LENGTH_LONG, Gravity.CENTER_HORIZONTAL | Gravity.TOP, getResources().getDimension(R.dimen.yOffset));
			retValue = false;
		}
		// Compared after trimming and only when both are non-blank, so leading or trailing spaces
		// never cause a mismatch.
		if (!newPasswordEdit.getText().toString().trim().equals(confirmPasswordEdit.getText().toString().trim()) && !TextUtils.isEmpty(newPasswordEdit.getText().toString().trim()) && !TextUtils.isEmpty(confirmPasswordEdit.getText().toString().trim())){
			newPasswordEdit.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			confirmPasswordEdit.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			AppUtils.showToast(getApplicationContext(), "Confirm Password not match with the New Password.", Toast.LENGTH_LONG, Gravity.CENTER_HORIZONTAL | Gravity.TOP, getResources().getDimension(R.dimen.yOffset));
			retValue = false;
		}

		return retValue;
	}

	/**
	 * Does nothing while a task is held, so repeated taps on submit start one request; without
	 * network it only shows the network error.
	 */
	private synchronized void startResetTask() {
		if (resetTask == null) {
			if (AppUtils.isNetworkAvailable(this, null)) {
				resetTask = new ResetPasswordTask(this);
				// From Honeycomb on, the task is put on the shared thread pool rather than the
				// default executor, so it runs alongside other AsyncTasks.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					resetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "ResetPassword" });
				} else {
					resetTask.execute(new String[] { "ResetPassword" });
				}
			} else
				AppUtils.showNetworkError(this);
		}
	}

	/**
	 * Clears resetTask only when it cancels, which lets startResetTask create a fresh task later.
	 */
	private synchronized void cancelResetTask() {
		if (resetTask != null && !resetTask.isCancelled()) {
			resetTask.cancel(true);
			resetTask = null;
		}
	}

	/**
	 * Back can cancel the dialog but a touch outside cannot; either way dismissal reaches
	 * onDismiss, which cancels the task unless dismissHandled is true.
	 */
	final ProgressDialog showProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(FontUtils.buildStyledText(this, "Loading...", "Roboto_Regular.ttf"));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // remove the title bar
		dialog.setOnDismissListener(this);
		dialog.show();
		return dialog;
	}

	@Override
	public void onPositive(boolean bPositive, Object payload) {
		if (!isFinishing() && bPositive)
			finish();
	}

	@Override
	public void onNegative(Object payload) {

	}

	@Override
	public void onDismissed(boolean bPositive, Object payload) {
		if (!isFinishing() && bPositive) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_submit) {
			if (validateInputs())
				startResetTask();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.lorsato.club.analytics.ScreenTracker.trackScreen("Reset Password Screen");
		setContentView(R.layout.activity_reset_password_screen);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(FontUtils.buildStyledText(this, "Reset Password", "Roboto_Regular.ttf"));

		prefs = getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
		Typeface fontLight = FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf");

		emailEdit = (EditText) findViewById(R.id.edt_emailid);
		emailEdit.setTypeface(fontLight);
		// Leaves the field empty when no login id is stored.
		emailEdit.setText(prefs.getString("sp_loginid", ""));

		currentPasswordEdit = (EditText) findViewById(R.id.edt_current_password);
		currentPasswordEdit.setTypeface(fontLight);

		newPasswordEdit = (EditText) findViewById(R.id.edt_newpassword);
		newPasswordEdit.setTypeface(fontLight);
		
		confirmPasswordEdit = (EditText) findViewById(R.id.edt_confirm_password);
		confirmPasswordEdit.setTypeface(fontLight);

		Button submitbutton = (Button) findViewById(R.id.btn_submit);		
		submitbutton.setTypeface(fontLight);
		submitbutton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops a running request once the screen is gone.
		super.onDestroy();
		cancelResetTask();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (!dismissHandled) {
			Log.d("Club", "onDismiss StopResetPassword");
			cancelResetTask();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
		// The action bar's up arrow closes this screen.
		case android.R.id.home:
			finish();
			break;
		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}
		return consumed;
	}

}
