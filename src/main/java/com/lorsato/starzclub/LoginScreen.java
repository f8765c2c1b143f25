/*
 * Collects an email and password, checks them locally and, when they pass, starts a LoginFormTask
 * on a background executor. The activity plays two roles for the task. As the OnDismissListener of
 * the progress dialog it builds, it cancels the task when the dialog closes while loginDone is
 * false. As a DialogCallback, it opens HomeScreen when a result reports success. loginTask is the
 * shared guard that startLogin checks and stopLogin clears, so only one task runs at a time.
 * Leaving by back or up finishes the activity, and onDestroy then cancels the task.
 */
package com.lorsato.starzclub;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.DialogCallback;
import com.lorsato.club.utility.FontUtils;

public class LoginScreen extends ActionBarActivity implements DialogInterface.OnDismissListener, View.OnClickListener,DialogCallback {

	private String screenTag = "LoginScreenTag";
	
	EditText emailField = null;
	EditText passwordField = null;
	
	SharedPreferences preferences = null;
	
	/**
	 * The running task, or null when none. startLogin only creates a task while this is null, so
	 * repeated taps on sign in during a live task are ignored.
	 */
	LoginFormTask loginTask = null;
	/**
	 * Read by onDismiss: while this is false, any dismissal of the progress dialog cancels the
	 * task.
	 */
	boolean loginDone = false;
	
	/**
	 * Every field is checked even after an earlier failure, so all bad fields shake at once, and a
	 * single toast covers any blanks.
	 */
	private boolean validateInputs() {

		boolean validStatus = true;
		if (TextUtils.isEmpty(emailField.getText().toString().trim())) {
			emailField.startAnimation(AnimationUtils.loadAnimation(LoginScreen.this, R.anim.shake));
			validStatus = false;
		}
		
		if (TextUtils.isEmpty(passwordField.getText().toString().trim())) {
			passwordField.startAnimation(AnimationUtils.loadAnimation(LoginScreen.this, R.anim.shake));
			validStatus = false;
		}
		
		if(!validStatus) {
			AppUtils.showToast(getApplicationContext(), "Please fill blank field.", Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL, getResources().getDimension(R.dimen.yOffset));
			validStatus = false;
		}

		// Runs only for a non-empty password, so a blank field gets the blank toast and not this
		// one too. The length is of the trimmed text, so "  abc  " counts as 3 and fails the
		// 6-character minimum.
		if (passwordField.getText().toString().trim().length() < 6 && !TextUtils.isEmpty(passwordField.getText().toString().trim())) {
			passwordField.startAnimation(AnimationUtils.loadAnimation(LoginScreen.this, R.anim.shake));
			AppUtils.showToast(getApplicationContext(), "Password required minimum 6 character.", Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL, getResources().getDimension(R.dimen.yOffset));
			validStatus = false;
		}

		// Same rule for email: a blank address was already reported, so only a non-empty address
		// that AppUtils.isValidEmail rejects shows this toast.
		if (!AppUtils.isValidEmail(emailField.getText().toString().trim())
				&& !TextUtils.isEmpty(emailField.getText().toString().trim())) {
			emailField.startAnimation(AnimationUtils.loadAnimation(LoginScreen.this, R.anim.shake));
			AppUtils.showToast(getApplicationContext(), "Please enter your right email address.", Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL, getResources().getDimension(R.dimen.yOffset));
			validStatus = false;
		}
		return validStatus;
	}

	/**
	 * Synchronized with stopLogin so the null check and the assignment of loginTask happen
	 * together. The network check is skipped while a task exists, and the network error appears
	 * only when no task exists and the network is unavailable; a tap during a running task does
	 * nothing.
	 */
	private synchronized void startLogin() {

		if (loginTask == null && AppUtils.isNetworkAvailable(LoginScreen.this, null)) {

			loginTask = new LoginFormTask(LoginScreen.this);
			// From API 11, execute() runs tasks one at a time on a shared serial executor, so the
			// thread pool is requested explicitly.
			if (Build.VERSION.SDK_INT >= 11) {
				loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "UserLogin");
			} else {
				loginTask.execute("UserLogin");
			}

		} else if(loginTask == null) {
			AppUtils.showNetworkError((Context) LoginScreen.this);
		}
	}

	/**
	 * Cancels with interruption and drops the reference so a later startLogin can create a new
	 * task.
	 */
	private synchronized void stopLogin() {

		if (loginTask != null && !loginTask.isCancelled()) {
			loginTask.cancel(true);
			loginTask = null;
		}

	}

	/**
	 * Back cancels the dialog but touches outside it do not. Any dismissal reaches onDismiss,
	 * which stops the login unless loginDone is true.
	 */
	final ProgressDialog showProgressDialog() {

		ProgressDialog progressDialog = new ProgressDialog(LoginScreen.this);
		progressDialog.setMessage(FontUtils.buildStyledText(LoginScreen.this, "Loading...", "Roboto_Regular.ttf"));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setOnDismissListener(LoginScreen.this);
		progressDialog.show();
		return progressDialog;
	}

	final void openHomeScreen() {

		Intent intent = new Intent(this, HomeScreen.class);
		startActivity(intent);
		this.finish();
	}

	private void openRegistrationScreen() {

		Intent intent = new Intent(this, RegistrationScreen.class);
		startActivity(intent);
		this.finish();
	}
	
	/**
	 * Unlike the other navigation methods, this does not finish the activity, so returning from
	 * the forgot-password screen lands back here.
	 */
	private void openForgotPasswordScreen(){
		
		Intent intent = new Intent(this, ForgotPasswordScreen.class);
		startActivity(intent);
	}

	@Override
	public void onNegative(Object result) {

	}

	/**
	 * The isFinishing check keeps a late result from starting HomeScreen after the activity is
	 * already closing. A failed result leaves the user on the form.
	 */
	@Override
	public void onPositive(boolean success, Object result) {
		if(!this.isFinishing()) {			
			if(success) {
				openHomeScreen();
			}
		}
	}

	/**
	 * Handles a dismissal result the same way onPositive handles a positive one.
	 */
	@Override
	public void onDismissed(boolean success, Object result) {
		if(!this.isFinishing()) {			
			if(success) {
				openHomeScreen();
			}
		}
	}
	
	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.btn_signin) {
			if(validateInputs()) {				
				startLogin();
			}
		} else if (view.getId() == R.id.btn_signup) {
			openRegistrationScreen();
		} else if(view.getId() == R.id.txt_forgot_password) {
			openForgotPasswordScreen();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ScreenTracker.trackScreen("Login Screen");
		setContentView(R.layout.activity_login_screen);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(FontUtils.buildStyledText(LoginScreen.this, "Member Login", "Roboto_Regular.ttf"));	
		preferences = getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
		Typeface mTypeface = FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf");
		
		emailField = (EditText) findViewById(R.id.edt_emailid);
		emailField.setTypeface(mTypeface);
		
		passwordField = (EditText) findViewById(R.id.edt_password);
		passwordField.setTypeface(mTypeface);
		
		Button btnSignin = (Button) findViewById(R.id.btn_signin);
		btnSignin.setTypeface(mTypeface);
		btnSignin.setOnClickListener(this);
		
		Button btnSignup = (Button) findViewById(R.id.btn_signup);
		btnSignup.setTypeface(mTypeface);
		btnSignup.setOnClickListener(this);
		
		TextView txt_forgot_password = (TextView) findViewById(R.id.txt_forgot_password);
		txt_forgot_password.setTypeface(mTypeface);
		txt_forgot_password.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLogin();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Dismissing the progress dialog before login finished cancels the task
		if(!loginDone){
			Log.d("Club", "onDismiss StopUserLogin" );
			stopLogin();
		}
	}

	/**
	 * Back is consumed and replaced by a move to HomeScreen, which finishes this activity and so,
	 * through onDestroy, cancels any running login.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openHomeScreen();
			return true;
		}
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			openHomeScreen();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
