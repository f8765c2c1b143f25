/*
 * Collects the details for a new member, checks them locally and, when they pass, starts a
 * RegistrationTask on a background executor. Gender and birth date are picked rather than typed:
 * tapping those fields opens a list dialog and a date picker, whose RegistrationChoiceListener and
 * RegistrationDateListener receive this activity, and fillGender writes a chosen gender back. As
 * on the login screen, registerTask guards against a second task, and dismissing the progress
 * dialog cancels the task unless registrationDone is set. A successful DialogCallback result opens
 * HomeScreen. Back and up finish the activity, so onDestroy ends the task.
 */
package com.lorsato.starzclub;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.Toast;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.model.Record;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.DialogCallback;
import com.lorsato.club.utility.FontUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class RegistrationScreen extends ActionBarActivity implements DialogInterface.OnDismissListener, View.OnClickListener, DialogCallback {

	private String screenTag = "RegistrationScreenTag";

	SharedPreferences preferences = null;
	
	EditText fullNameField = null;
	EditText emailField = null;
	EditText passwordField = null;
	
	private EditText genderField = null;
	EditText phoneField = null;
	EditText memberIdField = null;
	EditText birthDateField = null;
	
	/**
	 * Gender code of the picked entry: 1 for Male and 2 for Female, as set in showGenderPicker. It
	 * stays 0 until a choice is made.
	 */
	int selectedGender = 0;
	/**
	 * Start date shown by the date picker, set to today in onCreate. birthMonth follows Calendar
	 * and DatePickerDialog in being zero-based, so January is 0.
	 */
	int birthDay = 0;
	int birthMonth = 0;
	int birthYear = 0;
	
	/**
	 * Built during field initialisation with this activity, before onCreate runs, and handed to
	 * every date picker that showBirthDatePicker opens.
	 */
	private DatePickerDialog.OnDateSetListener birthDateListener = new RegistrationDateListener(RegistrationScreen.this);
	
	/**
	 * Null when no registration is running; startRegistration creates a task only while it is
	 * null.
	 */
	RegistrationTask registerTask = null;
	boolean registrationDone = false;
	
	/**
	 * A null record is ignored, leaving the field and selectedGender unchanged. Otherwise the
	 * record's name is shown and its size becomes the gender code; for example, the Female record
	 * gives 2.
	 */
	void fillGender(Record record) {
		
		if(record != null) {
			genderField.setText(record.getName());
			selectedGender = record.getSize();
		}
	}
	
	/**
	 * All seven fields are checked before returning so every blank one shakes, with one shared
	 * toast for blanks. The length and format checks after it apply only to non-empty values, so a
	 * field is never reported twice for the same gap.
	 */
	private boolean validateInputs() {

		boolean validStatus = true;
		
		if (TextUtils.isEmpty(fullNameField.getText().toString().trim())) {
			fullNameField.startAnimation(AnimationUtils.loadAnimation(RegistrationScreen.this, R.anim.shake));
			validStatus = false;
		}
		
		if (TextUtils.isEmpty(emailField.getText().toString().trim())) {
			emailField.startAnimation(AnimationUtils.loadAnimation(RegistrationScreen.this, R.anim.shake));
			validStatus = false;
		}
		
		if (TextUtils.isEmpty(passwordField.getText().toString().trim())) {
			passwordField.startAnimation(AnimationUtils.loadAnimation(RegistrationScreen.this, R.anim.shake));
			validStatus = false;
		}
		
		
		if (TextUtils.isEmpty(genderField.getText().toString().trim())) {
			genderField.startAnimation(AnimationUtils.loadAnimation(RegistrationScreen.this, R.anim.shake));
			validStatus = false;
		}
		
		if (TextUtils.isEmpty(phoneField.getText().toString().trim())) {
			phoneField.startAnimation(AnimationUtils.loadAnimation(RegistrationScreen.this, R.anim.shake));
			validStatus = false;
		}
		
		if (TextUtils.isEmpty(memberIdField.getText().toString().trim())) {
			memberIdField.startAnimation(AnimationUtils.loadAnimation(RegistrationScreen.this, R.anim.shake));
			validStatus = false;
		}
		
		if (TextUtils.isEmpty(birthDateField.getText().toString().trim())) {
			birthDateField.startAnimation(AnimationUtils.loadAnimation(RegistrationScreen.this, R.anim.shake));
			validStatus = false;
		}
		
		if(!validStatus) {
			AppUtils.showToast(getApplicationContext(), "Please fill blank field.", Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL, getResources().getDimension(R.dimen.yOffset));
			validStatus = false;
		}
		
		if (passwordField.getText().toString().trim().length() < 6 && !TextUtils.isEmpty(passwordField.getText().toString().trim())) {
			passwordField.startAnimation(AnimationUtils.loadAnimation(RegistrationScreen.this, R.anim.shake));
			AppUtils.showToast(getApplicationContext(), "Password required minimum 6 character.", Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL, getResources().getDimension(R.dimen.yOffset));
			validStatus = false;
		}

		if (!AppUtils.isValidEmail(emailField.getText().toString().trim())
				&& !TextUtils.isEmpty(emailField.getText().toString().trim())) {
			emailField.startAnimation(AnimationUtils.loadAnimation(RegistrationScreen.this, R.anim.shake));
			AppUtils.showToast(getApplicationContext(), "Please enter your right email address.", Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL, getResources().getDimension(R.dimen.yOffset));
			validStatus = false;
		}
		
		// Counts trimmed characters, not digits: "12345" has 5 and fails, while any 10 characters,
		// spaces or symbols included, pass.
		if (phoneField.getText().toString().trim().length() < 10 && !TextUtils.isEmpty(phoneField.getText().toString().trim())) {
			phoneField.startAnimation(AnimationUtils.loadAnimation(RegistrationScreen.this, R.anim.shake));
			AppUtils.showToast(getApplicationContext(), "Mobile No required 10 digit.", Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL, getResources().getDimension(R.dimen.yOffset));
			validStatus = false;
		}
		
		return validStatus;
	}
	
	private void showBirthDatePicker() {

		// Opens on the stored year, month and day, which start as today's date.
		DatePickerDialog dialog = new DatePickerDialog(RegistrationScreen.this, birthDateListener, birthYear, birthMonth, birthDay);			
		dialog.setTitle(FontUtils.buildStyledText(RegistrationScreen.this, "Select BirthDate", "Roboto_Medium.ttf"));
		dialog.show();
	}
	
	/**
	 * Synchronized with stopRegistration so the check and the assignment of registerTask cannot
	 * interleave. While a task exists a tap does nothing, and the network error only appears when
	 * no task exists and the network is down.
	 */
	private synchronized void startRegistration() {

		if (registerTask == null && AppUtils.isNetworkAvailable(RegistrationScreen.this, null)) {

			registerTask = new RegistrationTask(RegistrationScreen.this);
			// From API 11, execute() runs tasks serially on a shared executor, so the thread pool
			// is requested explicitly.
			if (Build.VERSION.SDK_INT >= 11) {
				registerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "RegisterUser");
			} else {
				registerTask.execute("RegisterUser");
			}

		} else if(registerTask == null) {
			AppUtils.showNetworkError((Context) RegistrationScreen.this);
		}
	}

	/**
	 * Cancels with interruption and clears the reference so a new registration can start later.
	 */
	private synchronized void stopRegistration() {

		if (registerTask != null && !registerTask.isCancelled()) {
			registerTask.cancel(true);
			registerTask = null;
		}
	}

	/**
	 * Cancelable by back but not by outside touches. Any dismissal calls onDismiss, which cancels
	 * the task unless registrationDone is true.
	 */
	final ProgressDialog showProgressDialog() {

		ProgressDialog progressDialog = new ProgressDialog(RegistrationScreen.this);
		progressDialog.setMessage(FontUtils.buildStyledText(RegistrationScreen.this, "Loading...", "Roboto_Regular.ttf"));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setOnDismissListener(RegistrationScreen.this);
		progressDialog.show();
		return progressDialog;
	}

	private void showGenderPicker() {
		
		// Each Record carries an icon drawable in code, the label in name and the gender code in
		// size, the value fillGender reads.
		ArrayList<Record> genderList = new ArrayList<>();
		Record male = new Record();
		male.setCode(R.drawable.ic_male);
		male.setName("Male");
		male.setSize(1);
		genderList.add(male);
		
		Record female = new Record();
		female.setCode(R.drawable.ic_female);
		female.setName("Female");
		female.setSize(2);
		genderList.add(female);
		
		IconListAdapter adapter = new IconListAdapter(RegistrationScreen.this, RegistrationScreen.this, genderList);
		// The adapter and the choice listener share the same genderList instance.
		new AlertDialog.Builder(RegistrationScreen.this)
				.setTitle(FontUtils.buildStyledText(RegistrationScreen.this, "Select Gender", "Roboto_Medium.ttf"))
				.setAdapter(adapter, new RegistrationChoiceListener(RegistrationScreen.this, genderList)).show();
	}
	
	public void openLoginScreen() {

		Intent intent = new Intent(this, LoginScreen.class);
		startActivity(intent);
		this.finish();
	}
	
	@Override
	public void onNegative(Object result) {

	}

	/**
	 * Ignored while finishing, so a late result cannot start HomeScreen after the activity is
	 * closing. A failure keeps the user on the form.
	 */
	@Override
	public void onPositive(boolean success, Object result) {
		if(!this.isFinishing()) {			
			if(success) {
				openHomeScreen();
			}
		}
	}

	public void openHomeScreen() {

		Intent intent = new Intent(this, HomeScreen.class);
		startActivity(intent);
		this.finish();
	}

	@Override
	public void onDismissed(boolean success, Object result) {
		if(!this.isFinishing()) {			
			if(success) {
				openHomeScreen();
			}
		}
	}

	/**
	 * Sign up runs registration only after validation passes. Sign in switches to LoginScreen and
	 * finishes this screen. The gender and birth date fields open their pickers on tap.
	 */
	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.btn_signup) {
			if(validateInputs()) {				
				startRegistration();
			}
		} else if (view.getId() == R.id.btn_signin) {
			openLoginScreen();
		} else if(view.getId() == R.id.edt_gender) {
			showGenderPicker();
		} else if(view.getId() == R.id.edt_birthdate) {
			showBirthDatePicker();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ScreenTracker.trackScreen("Registration Screen");
		setContentView(R.layout.activity_registration_screen);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(FontUtils.buildStyledText(RegistrationScreen.this, "Member Registration", "Roboto_Regular.ttf"));	
		preferences = getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
		
		// Seeds the date picker with today's date in the device time zone.
		Calendar birthCalendar = Calendar.getInstance(TimeZone.getDefault());
		birthDay = birthCalendar.get(Calendar.DAY_OF_MONTH);
		birthMonth = birthCalendar.get(Calendar.MONTH);
		birthYear = birthCalendar.get(Calendar.YEAR);
		
		Typeface mTypeface = FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf");
		
		fullNameField = (EditText) findViewById(R.id.edt_fullname);
		fullNameField.setTypeface(mTypeface);
		
		emailField = (EditText) findViewById(R.id.edt_emailid);
		emailField.setTypeface(mTypeface);
		
		passwordField = (EditText) findViewById(R.id.edt_newpassword);
		passwordField.setTypeface(mTypeface);
		
		genderField = (EditText) findViewById(R.id.edt_gender);
		genderField.setTypeface(mTypeface);
		genderField.setOnClickListener(this);
		
		phoneField = (EditText) findViewById(R.id.edt_phoneno);
		phoneField.setTypeface(mTypeface);
		
		memberIdField = (EditText) findViewById(R.id.edt_memberid);
		memberIdField.setTypeface(mTypeface);
		
		birthDateField = (EditText) findViewById(R.id.edt_birthdate);
		birthDateField.setTypeface(mTypeface);
		birthDateField.setOnClickListener(this);
		
		Button btnSignup = (Button) findViewById(R.id.btn_signup);
		btnSignup.setTypeface(mTypeface);
		btnSignup.setOnClickListener(this);
		
		Button btnSignin = (Button) findViewById(R.id.btn_signin);
		btnSignin.setTypeface(mTypeface);
		btnSignin.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopRegistration();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Dismissing the progress dialog before registration finished cancels the task
		if(!registrationDone){
			Log.d("Club", "onDismiss StopRegisterUser" );
			stopRegistration();
		}
	}

	/**
	 * Back is consumed and sends the user to HomeScreen. Finishing this activity runs onDestroy,
	 * which cancels any running registration.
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
