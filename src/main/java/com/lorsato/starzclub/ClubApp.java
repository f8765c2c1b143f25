/*
 * Holds one process-wide database helper and one writable database for the app. Both are created
 * lazily behind synchronized accessors. The database is opened eagerly in onCreate, before
 * analytics is initialized. Both are released only from onTerminate.
 */
package com.lorsato.starzclub;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorsato.club.analytics.AnalyticsHelper;
import com.lorsato.club.database.ClubDbHelper;

public class ClubApp extends Application {

    /**
     * Volatile plus synchronized accessors keep the shared handles consistent across threads.
     */
    private volatile ClubDbHelper databaseHelper = null;
    private volatile SQLiteDatabase database = null;

    /**
     * The helper is closed before the database. Each field is nulled so the next getDatabase call
     * reopens a fresh handle. Exceptions are printed, not rethrown.
     */
    private synchronized void closeDatabases() {
        try {
            if (databaseHelper != null) {
                databaseHelper.close();
                databaseHelper = null;
            }
            if (database != null) {
                database.close();
                database = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public synchronized ClubDbHelper getDatabaseHelper(Context context) {
        if (databaseHelper == null) {
            databaseHelper = new ClubDbHelper(context);
        }
        return databaseHelper;
    }

    /**
     * If both handles are null, a helper is built and a writable database is opened. If only the
     * helper exists, it is reused. Otherwise the cached database is returned. If opening fails,
     * the trace is printed and null is returned.
     */
    public synchronized SQLiteDatabase getDatabase(Context context) {
        try {
            if (databaseHelper == null && database == null) {
                databaseHelper = new ClubDbHelper(context);
                database = databaseHelper.getWritableDatabase();
            } else if (databaseHelper != null && database == null) {
                database = databaseHelper.getWritableDatabase();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return database;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Opening here means later getDatabase calls return the cached handle.
        getDatabase(getApplicationContext());
        AnalyticsHelper.initialize(getApplicationContext());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The platform does not call onTerminate on production devices, so in practice the handles
        // stay open for the life of the process.
        closeDatabases();
    }

    @SuppressLint("NewApi")
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
