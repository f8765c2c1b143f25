/*
 * Lets a user ask for a password reset by e-mail: the submit button runs validation, and only
 * valid input starts one background ForgotPasswordTask at a time. The task is held in a field that
 * blocks a second start until cancelForgotPassword clears it, which happens when the activity is
 * destroyed or the loading dialog is dismissed. The activity also receives DialogCallback results
 * and closes itself when a dialog reports success or asks to force the finish.
 */
package com.lorsato.starzclub;

import android.app.ProgressDialog;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.DialogCallback;
import com.lorsato.club.utility.FontUtils;

public class ForgotPasswordScreen extends ActionBarActivity implements DialogInterface.OnDismissListener,
		View.OnClickListener, DialogCallback {
	
	private String TAG = "ForgotPasswordScreenTag";
	EditText emailField = null;

	SharedPreferences preferences = null;

	/**
	 * The running request, if any. While it is non-null, startForgotPassword starts nothing new;
	 * only cancelForgotPassword sets it back to null.
	 */
	ForgotPasswordTask forgotPasswordTask = null;
	
	/**
	 * Read only in onDismiss: while false, dismissing the loading dialog also cancels the running
	 * request.
	 */
	boolean dismissed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenTracker.trackScreen("Forgot Password Screen");
		setContentView(R.layout.activity_forgot_password_screen);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(FontUtils.buildStyledText(ForgotPasswordScreen.this, "Forgot Password", "Roboto_Regular.ttf"));
		// Mode 0 is MODE_PRIVATE, and this is the same preferences file that HomeScreen opens.
		preferences = this.getSharedPreferences("ClubSharedpreferences", 0);

		Typeface mtypeface = FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf");

		emailField = (EditText) findViewById(R.id.edt_emailid);
        emailField.setTypeface(mtypeface);

		Button mbtn_submit = (Button) findViewById(R.id.btn_submit);
		mbtn_submit.setTypeface(mtypeface);

		mbtn_submit.setOnClickListener(this);

	}

	/**
	 * Returns false and shakes the field for one of two exclusive problems. Input of only spaces
	 * trims to empty and gives the blank-field toast. Input such as "abc" is non-empty but fails
	 * isValidEmail, so it gives the e-mail toast. The non-empty test in the second check keeps
	 * blank input from getting both toasts.
	 */
	private boolean validateInput() {
		boolean valid = true;
		boolean isBlank = false;
		if (TextUtils.isEmpty(emailField.getText().toString().trim())) {
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			emailField.startAnimation(shake);
			isBlank = true;
		} 
		if (isBlank) {
			valid = false;
			AppUtils.showToast(getApplicationContext(), "Please fill blank field.", Toast.LENGTH_LONG,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL, getResources().getDimension(R.dimen.yOffset));
		}
		if (!AppUtils.isValidEmail(emailField.getText().toString().trim()) && !TextUtils.isEmpty(emailField.getText().toString().trim())) {
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			emailField.startAnimation(shake);

			AppUtils.showToast(getApplicationContext(), "Please enter your right email address.", Toast.LENGTH_LONG,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL, getResources().getDimension(R.dimen.yOffset));
			valid = false;
		}
		return valid;
	}

	/**
	 * Synchronized together with cancelForgotPassword so the null test and the assignment of the
	 * task field cannot interleave. When the network is down and no task is running, the else
	 * branch calls AppUtils.isGcmReady and ignores its result.
	 */
	private synchronized void startForgotPassword() {
		if(forgotPasswordTask == null && AppUtils.isNetworkAvailable(this, null)) {
			forgotPasswordTask = new ForgotPasswordTask(this);
			// From API 11 on, plain execute runs AsyncTasks one after another on a single
			// background thread. Using the thread pool keeps this request from waiting behind
			// other tasks.
			if (Build.VERSION.SDK_INT >= 11) {
				forgotPasswordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "ForgotPassword");
			} else {
				forgotPasswordTask.execute("ForgotPassword");
			}
		} else {
			if(forgotPasswordTask == null) {
			AppUtils.isGcmReady(this);
			}
		}
	}
	
	/**
	 * Clears the field after cancelling, so a later submit can start a fresh task. A task that is
	 * already cancelled is left in place.
	 */
	private synchronized void cancelForgotPassword() {
		if(forgotPasswordTask != null && !forgotPasswordTask.isCancelled()) {
			forgotPasswordTask.cancel(true);
			forgotPasswordTask = null;
		}
	}
	
	/**
	 * Returns the dialog after it is shown, so the caller can dismiss it later. The activity is
	 * its dismiss listener, so any dismissal leads to onDismiss.
	 */
	final ProgressDialog showLoadingDialog() {
		ProgressDialog loadingView = new ProgressDialog(this);
		loadingView.setMessage(FontUtils.buildStyledText(this, "Loading...", "Roboto_Regular.ttf"));
		loadingView.setIndeterminate(true);
		// Cancelable means the back key can close the dialog, while touches outside it cannot.
		loadingView.setCancelable(true);
		loadingView.setCanceledOnTouchOutside(false);
		loadingView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingView.setOnDismissListener(this);
		loadingView.show();
		return loadingView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, so a request still in flight is cancelled when the screen
		// goes away.
		cancelForgotPassword();
	}
 
	@Override
	public void onDismiss(DialogInterface dialog) {
		if(!dismissed) {
			Log.d("Club", "onDismiss StopForgotPassword");
			cancelForgotPassword();	
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			if (validateInput()) {
                startForgotPassword();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onPositive(boolean status, Object param) {
		// The isFinishing check keeps a second finish() from being issued on an activity that is
		// already closing. A false status leaves the screen open.
		if(!isFinishing()) {
			
			if(status) {
				finish();	
			}
			
		}
		
	}

	@Override
	public void onNegative(Object param) { }

	@Override
	public void onDismissed(boolean forceFinish, Object param) {
		if(!isFinishing()) {
			
			if(forceFinish) {
				finish();	
			}
			
		}
	}

}
