/*
 * Settings list whose rows open the reset-password screen, run a database backup or restore, show
 * a fixed address, or open the about and feedback dialogs. Every row uses this activity as its
 * click listener, and onClick dispatches by view id. Backup and restore go through
 * runDatabaseTask, which starts a DatabaseBackupTask only while backupTask is null; the task
 * clears that field when it finishes.
 */
package com.lorsato.starzclub;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsato.club.dialogs.AboutDialogFragment;
import com.lorsato.club.dialogs.FeedbackDialogFragment;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;

public class SettingsScreen extends ActionBarActivity implements View.OnClickListener {
	
	private String tag = SettingsScreen.class.getSimpleName() + "Tag";
	private SharedPreferences prefs = null;
	
	/**
	 * Non-null while a backup or restore runs; DatabaseBackupTask sets it back to null in
	 * showResult.
	 */
	DatabaseBackupTask backupTask = null;
	
	/**
	 * Removing a dialog already shown under "About" before showing the new one keeps a single
	 * copy, and adding to the back stack lets Back close it. Exceptions from the transaction are
	 * printed and the dialog is not shown.
	 */
	private synchronized void showAboutDialog() {
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag("About");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);
			DialogFragment newFragment = new AboutDialogFragment();
			newFragment.show(ft, "About");
		} catch (Exception e) {
			e.printStackTrace();			
		}		
	}
	
	
	/**
	 * A second click while a copy runs is ignored. From Honeycomb on the task runs on the thread
	 * pool; its string parameter is not read by the copy logic in doDatabaseCopy.
	 */
	private void runDatabaseTask(int mode, String fromName, String toName)
	{
	if (this.backupTask == null)
	{
	this.backupTask = new DatabaseBackupTask(this, mode, fromName, toName);
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	this.backupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "Database Backup Restore" });
	else
	this.backupTask.execute(new String[] { "Database Backup Restore" });
	}
	}
	
	/**
	 * Same remove-then-show steps as showAboutDialog, under the tag "Feedback".
	 */
	private synchronized void showFeedbackDialog() {
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag("Feedback");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);
			DialogFragment newFragment = new FeedbackDialogFragment();
			newFragment.show(ft, "Feedback");
		} catch (Exception e) {
			e.printStackTrace();			
		}		
	}
	
	private void openResetPassword(){			
		  Intent intent = new Intent(SettingsScreen.this, ResetPasswordScreen.class);			   
		  startActivity(intent);	
	}	
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.txt_reset_password) {
			openResetPassword();			
		} else if (v.getId() == R.id.txt_backup){
			  // Backup copies the database file, named by a path under the data directory, to a
			  // file named after the package at the root of external storage.
			  runDatabaseTask(1,"//data//" + getPackageName() + "//databases//Club_DB",getApplicationContext().getPackageName());
			}else if (v.getId() == R.id.txt_restore){
				// Restore swaps the two names, copying that external file back over the database
				// path.
				runDatabaseTask(2,getApplicationContext().getPackageName(),"//data//" + getPackageName() + "//databases//Club_DB");	
		}else if (v.getId() == R.id.txt_checkip){
			AppUtils.showToast(getApplicationContext(), "http://203.0.113.10", Toast.LENGTH_SHORT, Gravity.TOP, getResources().getDimension(R.dimen.yOffset));	  
		}else if (v.getId() == R.id.txt_about){
			showAboutDialog();			
		}else if (v.getId() == R.id.txt_appfeedback){
			showFeedbackDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.lorsato.club.analytics.ScreenTracker.trackScreen("Settings Screen");
		setContentView(R.layout.activity_settings_screen);		
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(FontUtils.buildStyledText(this, getString(R.string.settings), "Roboto_Regular.ttf"));
		
		// Same private preferences file that ResetPasswordScreen reads the login id from.
		prefs = getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
				
		TextView resetpasswordTextView = (TextView)findViewById(R.id.txt_reset_password);
		resetpasswordTextView.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));
		resetpasswordTextView.setOnClickListener(this);	
		
		// The row is hidden only when all three hold: the stored token equals "0" ignoring case (a
		// missing token counts as "0"), and the login id and password are both empty. Any one
		// stored value shows it.
		if (prefs.getString("sp_token", "0").equalsIgnoreCase("0") && TextUtils.isEmpty(prefs.getString("sp_loginid", "")) && TextUtils.isEmpty(prefs.getString("sp_password", ""))){
			resetpasswordTextView.setVisibility(View.GONE);
		}else{
			resetpasswordTextView.setVisibility(View.VISIBLE);
		}	
		
		TextView backupTextView = (TextView)findViewById(R.id.txt_backup);
		backupTextView.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));
		backupTextView.setOnClickListener(this);	
		
		TextView restoreTextView = (TextView)findViewById(R.id.txt_restore);
		restoreTextView.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));
		restoreTextView.setOnClickListener(this);
		
		// Both rows get a listener but are hidden here whatever the preferences say.
		backupTextView.setVisibility(View.GONE);
		restoreTextView.setVisibility(View.GONE);
		
		TextView checkipTextView = (TextView)findViewById(R.id.txt_checkip);
		checkipTextView.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));
		checkipTextView.setOnClickListener(this);
				
		TextView aboutTextView = (TextView)findViewById(R.id.txt_about);
		aboutTextView.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));
		aboutTextView.setOnClickListener(this);
		
		TextView feedbackTextView = (TextView)findViewById(R.id.txt_appfeedback);
		feedbackTextView.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));
		feedbackTextView.setOnClickListener(this);
			
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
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
