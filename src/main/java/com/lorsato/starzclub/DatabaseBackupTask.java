/*
 * Copies a database file between the app's data directory and external storage off the main
 * thread, then reports the outcome with a toast. Mode 1 reads sourceName under the data directory
 * and writes targetName under external storage; mode 2 reads from external storage and writes into
 * the data directory. The copy runs in doInBackground and the toast in onPostExecute. The finished
 * task then clears SettingsScreen.backupTask so the screen can start another.
 */
package com.lorsato.starzclub;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.lorsato.club.utility.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

/**
 * AsyncTask to back up or restore the database in a background thread.
 */
class DatabaseBackupTask extends AsyncTask<String, Void, Boolean> {
	/**
	 * Owning screen, used for toast context and resources and for clearing its backupTask
	 * reference when done.
	 */
	final SettingsScreen screen;
	/**
	 * 1 means backup and 2 restore; any other value copies nothing and shows no toast.
	 */
	private int mode = 0;
	private String sourceName = null;
	private String targetName = null;
	
	public DatabaseBackupTask(SettingsScreen activity, int mode, String sourcename, String targetname){
		screen = activity;
		this.mode = mode;
		this.sourceName = sourcename;
		this.targetName = targetname;
	}
	
	/**
	 * Returns true only when every precondition holds and the copy finishes: a writable external
	 * storage root, storage reported available, and an existing source file. A missing source or
	 * any exception gives false.
	 */
	protected Boolean doDatabaseCopy(String... params){
		try {
			if (mode==1){
		        
		        //Open your local db as the input stream
		        File sd = Environment.getExternalStorageDirectory();
		        File data = Environment.getDataDirectory();
		        if (sd != null && sd.canWrite()){
		            
		        	if (AppUtils.isExternalStorageAvailable()){
			            File currentDB = new File(data, sourceName);
			            File backupDB = new File(sd, targetName);
	
			            if (currentDB.exists()) {
			                // The source channel is opened first and closed last; the nested
			                // finally blocks close the destination even if transferFrom throws,
			                // and the source even if opening the destination fails.
			                FileChannel src = new FileInputStream(currentDB).getChannel();
			                try {
			                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
			                    try {
			                        // Opening the FileOutputStream truncates the target, so the
			                        // copy replaces its whole content with src.size() bytes
			                        // written from position 0.
			                        dst.transferFrom(src, 0, src.size());
			                    } finally {
			                        dst.close();
			                    }
			                } finally {
			                    src.close();
			                }
			                Log.d("Club","Database Backup Done");
			                return true;
			            }	
		           }
		        }	
			} else if (mode==2){
				
				File sd = Environment.getExternalStorageDirectory();
		        File data = Environment.getDataDirectory();
		        if (sd != null && sd.canWrite()) {
		        	
		        	if ( AppUtils.isExternalStorageAvailable()){
		        		File currentDB = new File(sd, sourceName);
		    		    File backupDB = new File(data, targetName);
		
		    		    if (currentDB.exists()){
		    		        FileChannel src = new FileInputStream(currentDB).getChannel();
		    		        try {
		    		            FileChannel dst = new FileOutputStream(backupDB).getChannel();
		    		            try {
		    		                dst.transferFrom(src, 0, src.size());
		    		            } finally {
		    		                dst.close();
		    		            }
		    		        } finally {
		    		            src.close();
		    		        }
		    		        Log.d("Club","Database Restore Done");
		    		        return true;
		    		    }
		        	}
		        }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		return false;
	}

	/**
	 * Picks one of four messages from mode and result; clearing the screen's reference at the end
	 * is what lets runDatabaseTask start a new copy.
	 */
	protected void showResult(Boolean result) {
		super.onPostExecute(result);
		if (mode==1){
			if (result) {
				AppUtils.showToast(screen.getApplicationContext(), "Database Backup Done For Testing.", Toast.LENGTH_LONG, Gravity.TOP, screen.getResources().getDimension(R.dimen.yOffset));			                
	        }else{
	        	AppUtils.showToast(screen.getApplicationContext(), "Database Backup Not Possible.", Toast.LENGTH_LONG, Gravity.TOP, screen.getResources().getDimension(R.dimen.yOffset));
	        }	
		}else if (mode==2){
			if (result) {					
				AppUtils.showToast(screen.getApplicationContext(), "Database Restore Done For Testing.", Toast.LENGTH_LONG, Gravity.TOP, screen.getResources().getDimension(R.dimen.yOffset));				                
	        }else{
	        	AppUtils.showToast(screen.getApplicationContext(), "Database Restore Not Possible.", Toast.LENGTH_LONG, Gravity.TOP, screen.getResources().getDimension(R.dimen.yOffset));	        	
	        }	
		}
		
		screen.backupTask = null;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		return doDatabaseCopy(params);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		showResult(result);
	}
}
