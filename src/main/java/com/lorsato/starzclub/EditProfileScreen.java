/*
 * Profile editing form. onCreate binds six text fields, seeds the cached birth date with today and
 * hides the update area when "sp_userstatus" is 0. It then starts a background profile load.
 * populateProfile copies a loaded MediaFile into the fields, while gender and birth date are
 * chosen through a list dialog and a DatePickerDialog. Tapping the update area validates every
 * field and starts a background update. The two tasks are tracked in fields so that only one of
 * each runs at a time. Both are cancelled on destroy, or when the progress dialog is dismissed
 * unless ignoreDismiss is set. A successful DialogCallback positive or dismissal closes the
 * screen.
 */
package com.lorsato.starzclub;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.model.MediaFile;
import com.lorsato.club.model.Record;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.DateHelper;
import com.lorsato.club.utility.DialogCallback;
import com.lorsato.club.utility.FontUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class EditProfileScreen extends ActionBarActivity implements DialogInterface.OnDismissListener, View.OnClickListener,
        DialogCallback {

    private String screenTag = "EditProfileScreenTag";

    /**
     * Opened in onCreate; supplies the login id shown as email and the user status flag.
     */
    SharedPreferences preferences = null;
    EditText fullNameField = null;
    private EditText emailField = null;
    private EditText genderField = null;
    EditText phoneField = null;
    EditText memberIdField = null;
    EditText birthDateField = null;

    /**
     * Gender code: 1 is Male, 2 is Female, and 0 means nothing has been chosen.
     */
    int gender = 0;

    /**
     * Calendar fields are cached so the picker opens on them. birthMonth is zero-based like
     * Calendar.MONTH, which is also what DatePickerDialog expects.
     */
    int birthDay = 0;
    int birthMonth = 0;
    int birthYear = 0;
    /**
     * Listener is built with this activity as its argument; the picked date is delivered through
     * it.
     */
    private DatePickerDialog.OnDateSetListener birthDateListener = new EditProfileDateListener(this);

    /**
     * Async task to update profile of user in bg.
     */
    UpdateProfileTask updateTask = null;

    /**
     * Async task to load logged user in bg.
     */
    LoadProfileTask getUserTask = null;

    /**
     * When true, onDismiss leaves the running tasks alone.
     */
    boolean ignoreDismiss = false;

    /**
     * A null choice is ignored. Otherwise the label fills the field and the Record's size becomes
     * the gender code.
     */
    void applyGenderItem(Record item) {
        if (item != null) {
            genderField.setText(item.getName());
            gender = item.getSize();
        }
    }

    /**
     * Populate current profile to local fields.
     */
    void populateProfile(MediaFile item) {
        // MediaFile fields carry profile values: imageUrl is the full name, name the phone,
        // downloadUrl the member id, bitrate the gender and previewUrl the birth date. An empty
        // value leaves its field unchanged.
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            fullNameField.setText("" + item.getImageUrl());
        }

        // The email comes from preferences, not from the loaded item; an empty string is used if
        // none is stored.
        emailField.setText(preferences.getString("sp_loginid", ""));

        // A code other than 1 or 2 is still stored, but the gender field text is left as it was.
        gender = item.getBitrate();
        if (gender == 1) {
            genderField.setText("Male");
        } else if (gender == 2) {
            genderField.setText("Female");
        }

        if (!TextUtils.isEmpty(item.getName())) {
            phoneField.setText("" + item.getName());
        }

        if (!TextUtils.isEmpty(item.getDownloadUrl())) {
            memberIdField.setText("" + item.getDownloadUrl());
        }

        // The stored yyyy-MM-dd date is split into the cached fields and shown as dd-MM-yyyy. For
        // example, "1990-03-15" gives birthDay 15, birthMonth 2 (Calendar months start at 0) and
        // birthYear 1990.
        String dbDate = item.getPreviewUrl();
        if (!TextUtils.isEmpty(dbDate)) {
            try {
                Date setDate = DateHelper.parseDate("yyyy-MM-dd", dbDate);
                Calendar cal = Calendar.getInstance(TimeZone.getDefault());
                cal.setTime(setDate);

                birthDay = cal.get(Calendar.DAY_OF_MONTH);
                birthMonth = cal.get(Calendar.MONTH);
                birthYear = cal.get(Calendar.YEAR);

                String trimDate = DateHelper.formatDate("dd-MM-yyyy",
                        DateHelper.dateOf(birthDay, birthMonth, birthYear));

                birthDateField.setText(trimDate);
            } catch (Exception ex) {
                // If parsing fails, the field and the cached date keep their earlier values.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Validate edit boxes of the profile form.
     */
    private boolean validateForm() {
        // Every field is checked rather than stopping at the first blank, so all empty fields
        // shake together under a single toast.
        boolean isValidate = true;
        boolean isBlank = false;

        if (TextUtils.isEmpty(fullNameField.getText().toString().trim())) {
            isBlank = true;
            fullNameField.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        }
        if (TextUtils.isEmpty(emailField.getText().toString().trim())) {
            isBlank = true;
            emailField.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));

        }
        if (TextUtils.isEmpty(genderField.getText().toString().trim())) {
            isBlank = true;
            genderField.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));

        }
        if (TextUtils.isEmpty(phoneField.getText().toString().trim())) {
            isBlank = true;
            phoneField.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        }
        if (TextUtils.isEmpty(memberIdField.getText().toString().trim())) {
            isBlank = true;
            memberIdField.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        }
        if (TextUtils.isEmpty(birthDateField.getText().toString().trim())) {
            isBlank = true;
            birthDateField.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        }

        if (isBlank) {
            AppUtils.showToast(getApplicationContext(),
                    "Please fill blank field.",
                    Toast.LENGTH_LONG, Gravity.CENTER_HORIZONTAL | Gravity.TOP,
                    getResources().getDimension(R.dimen.yOffset));
            isValidate = false;
        }
        // The length is counted in characters of the trimmed text, and only non-empty text is
        // checked, so a blank phone gets just the blank-field toast. For example, "98765" shakes,
        // shows this toast and returns false. A form with a blank field and a short phone shows
        // both toasts.
        if (phoneField.getText().toString().trim().length() < 10 && !TextUtils.isEmpty(phoneField.getText().toString().trim())) {
            phoneField.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            AppUtils.showToast(getApplicationContext(),
                    "Mobile No required 10 digit.",
                    Toast.LENGTH_LONG, Gravity.CENTER_HORIZONTAL | Gravity.TOP,
                    getResources().getDimension(R.dimen.yOffset));
            isValidate = false;
        }
        return isValidate;
    }

    private void showBirthDatePicker() {
        // Opens on the cached date: today, unless a profile date was loaded.
        DatePickerDialog dialog = new DatePickerDialog(EditProfileScreen.this, birthDateListener, birthYear, birthMonth, birthDay);
        dialog.setTitle(FontUtils.buildStyledText(this, "Select BirthDate", "Roboto_Medium.ttf"));
        dialog.show();
    }

    /**
     * Start update profile in bg.
     */
    private synchronized void startUpdateUser() {
        // Only starts when no update task is tracked. On Honeycomb and later, AsyncTask.execute is
        // serial, so the thread pool executor lets this task run alongside the load task.
        if (updateTask == null) {
            if (AppUtils.isOnline(this, null)) {
                updateTask = new UpdateProfileTask(this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            "UpdateUser");
                } else {
                    updateTask.execute("UpdateUser");
                }
            } else if (updateTask == null) {
                AppUtils.showNoNetwork(this);
            }
        }
    }

    /**
     * Stops running update profile task.
     */
    private synchronized void cancelUpdateUser() {
        // cancel(true) may interrupt the worker. Nulling the field allows a later start.
        if (updateTask != null && !updateTask.isCancelled()) {
            updateTask.cancel(true);
            updateTask = null;
        }
    }

    /**
     * Start get profile in bg.
     */
    private synchronized void startGetUser() {
        // Same single-instance and executor rules as startUpdateUser, for the load task.
        if (getUserTask == null) {
            if (AppUtils.isOnline(this, null)) {
                getUserTask = new LoadProfileTask(this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    getUserTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            "GetUser");
                } else {
                    getUserTask.execute("GetUser");
                }
            } else if (getUserTask == null) {
                AppUtils.showNoNetwork(this);
            }
        }
    }

    /**
     * Terminate the running get profile task.
     */
    private synchronized void cancelGetUser() {
        if (getUserTask != null && !getUserTask.isCancelled()) {
            getUserTask.cancel(true);
            getUserTask = null;
        }
    }

    /**
     * Back can cancel the dialog but a touch outside cannot. Because this activity is the dismiss
     * listener, any dismissal cancels both tasks unless ignoreDismiss is set. The dialog is shown
     * before it is returned.
     */
    final ProgressDialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(this);

        dialog.setMessage(FontUtils.buildStyledText(this, "Loading...", "Roboto_Regular.ttf"));
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnDismissListener(this);
        dialog.show();
        return dialog;
    }

    private void showGenderDialog() {
        // Each Record carries the icon resource in code, the label in name and the gender code in
        // size.
        ArrayList<Record> dataItems = new ArrayList<Record>();

        Record genderOption = new Record();
        genderOption.setCode(R.drawable.ic_male);
        genderOption.setName("Male");
        genderOption.setSize(1);
        dataItems.add(genderOption);

        genderOption = new Record();
        genderOption.setCode(R.drawable.ic_female);
        genderOption.setName("Female");
        genderOption.setSize(2);
        dataItems.add(genderOption);

        EditProfileItemAdapter adapter = new EditProfileItemAdapter(this, EditProfileScreen.this, dataItems);

        AlertDialog.Builder choiceBuilder = new AlertDialog.Builder(this)
                .setTitle(FontUtils.buildStyledText(this, "Select Gender", "Roboto_Medium.ttf"))
                .setAdapter(adapter, new EditProfileChoiceListener(EditProfileScreen.this, dataItems));

        choiceBuilder.show();
    }

    public void closeScreen() {
        finish();
    }

    @Override
    public void onNegative(Object context) {
    }

    @Override
    public void onPositive(boolean isSuccess, Object context) {
        // Closes only on success and when not already finishing, so finish is never requested
        // twice.
        if (!this.isFinishing() && isSuccess) {
            closeScreen();
        }
    }

    @Override
    public void onDismissed(boolean isSuccess, Object context) {
        if (!this.isFinishing() && isSuccess) {
            closeScreen();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Clicks are taken on the llay_update container; btn_update itself only gets a typeface.
        if (viewId == R.id.llay_update) {
            if (validateForm()) {
                startUpdateUser();
            }
        } else if (viewId == R.id.edt_gender) {
            showGenderDialog();
        } else if (viewId == R.id.edt_birthdate) {
            showBirthDatePicker();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenTracker.trackScreen("Edit Profile Screen");

        setContentView(R.layout.activity_editprofile_screen);
        
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(FontUtils.buildStyledText(this, "Edit Profile", "Roboto_Regular.ttf"));

        // Mode 0 is Context.MODE_PRIVATE.
        preferences = getSharedPreferences("ClubSharedpreferences", 0);

        Typeface fontRoboto = FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf");

        // Today's date seeds the picker until a stored birth date is loaded.
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());

        birthDay = cal.get(Calendar.DAY_OF_MONTH);
        birthMonth = cal.get(Calendar.MONTH);
        birthYear = cal.get(Calendar.YEAR);

        fullNameField = (EditText) findViewById(R.id.edt_fullname);
        fullNameField.setTypeface(fontRoboto);

        emailField = (EditText) findViewById(R.id.edt_emailid);
        emailField.setTypeface(fontRoboto);

        genderField = (EditText) findViewById(R.id.edt_gender);
        genderField.setTypeface(fontRoboto);
        // Gender and birth date fields open choosers on click instead of being typed into.
        genderField.setOnClickListener(this);

        phoneField = (EditText) findViewById(R.id.edt_phoneno);
        phoneField.setTypeface(fontRoboto);

        memberIdField = (EditText) findViewById(R.id.edt_memberid);
        memberIdField.setTypeface(fontRoboto);

        birthDateField = (EditText) findViewById(R.id.edt_birthdate);
        birthDateField.setTypeface(fontRoboto);
        birthDateField.setOnClickListener(this);

        Button updateButton = (Button) findViewById(R.id.btn_update);
        updateButton.setTypeface(fontRoboto);

        LinearLayout llUpdate = (LinearLayout) findViewById(R.id.llay_update);

        llUpdate.setOnClickListener(this);

        // A missing or 0 status hides the update area, so the form cannot be submitted.
        int userStatus = preferences.getInt("sp_userstatus", 0);
        if (userStatus == 0) {
            llUpdate.setVisibility(View.GONE);
        } else {
            llUpdate.setVisibility(View.VISIBLE);
        }

        // Started last, after every field has been bound.
        startGetUser();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels both tasks so neither keeps running for a destroyed activity.
        cancelUpdateUser();
        cancelGetUser();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!ignoreDismiss) {
            Log.d("Club", "onDismiss StopUpdateUser OR StopGetUser");
            cancelUpdateUser();
            cancelGetUser();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;

        // Back closes the screen directly, whether or not an update is in progress.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeScreen();
            isHandled = true;
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                closeScreen();
                isHandled = true;
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }
}
