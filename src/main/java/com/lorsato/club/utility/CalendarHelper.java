/*
 * Writes rows to and deletes rows from the Android calendar content provider. insertEvent adds an
 * event and returns its id, and insertReminder attaches an alert reminder to an event id. The two
 * delete methods each remove one row by id and log how many rows went. A caller inserts the event
 * first and passes the returned id to insertReminder, keeping both ids for later deletion. Every
 * method except addReminder is static synchronized, so those calls serialize on the class object.
 */
package com.lorsato.club.utility;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import java.util.TimeZone;

/**
 * CalendarHelper.
 *
 */
public final class CalendarHelper {
	
	/**
	 * InsertReminder.
	 * @param context
	 * @param eventId
	 * @param minutes
	 * @return
	 */
	public static final synchronized long insertReminder(Context context, long eventId, int minutes) {
		// The reminder fires this many minutes before the event's start, as an alert.
		ContentValues values = new ContentValues();
		values.put(CalendarContract.Reminders.EVENT_ID, eventId);
		values.put(CalendarContract.Reminders.MINUTES, minutes);
		values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
		ContentResolver cr = context.getApplicationContext().getContentResolver();
		// The provider returns the new row's URI, and its last path segment is the row id, e.g.
		// .../reminders/42 gives 42. Nothing is caught here, so a provider failure reaches the
		// caller as an exception.
		return Long.parseLong(cr.insert(Uri.parse("content://com.android.calendar/reminders"), values).getLastPathSegment());
	}
	public static final long addReminder(Context context, long eventId, int minutes) { return insertReminder(context, eventId, minutes); }
	
	/**
	 * InsertEvent.
	 * @param context
	 * @param title
	 * @param description
	 * @param location
	 * @param status
	 * @param startMillis
	 * @param endMillis
	 * @return
	 */
	public static final synchronized long insertEvent(Context context, String title, String description, String location, int status, long startMillis, long endMillis) {
		
		ContentValues values = new ContentValues();
		// Every event is written to the calendar with id 1.
		values.put(CalendarContract.Events.CALENDAR_ID, 1);
		values.put(CalendarContract.Events.TITLE, title);
		values.put(CalendarContract.Events.DESCRIPTION, description);
		values.put(CalendarContract.Events.EVENT_LOCATION, location);
		values.put(CalendarContract.Events.DTSTART, startMillis);
		values.put(CalendarContract.Events.DTEND, endMillis);
		values.put(CalendarContract.Events.STATUS, status);
		// DTSTART and DTEND are UTC milliseconds, and the event's time zone is the device's
		// default zone ID at insert time.
		values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		// Marks the event as having reminders, matching rows added later by insertReminder.
		values.put(CalendarContract.Events.HAS_ALARM, 1);
		ContentResolver cr = context.getApplicationContext().getContentResolver();
		return Long.parseLong(cr.insert(Uri.parse("content://com.android.calendar/events"), values).getLastPathSegment());
	}
	
	/**
	 * DeleteEvent.
	 * @param context
	 * @param eventId
	 */
	public static final synchronized void deleteEvent(Context context, long eventId) {
		Uri deleteUri = null;
	    deleteUri = ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/events"), eventId);
	    // rows is 0 when no event has this id.
	    int rows = context.getContentResolver().delete(deleteUri, null, null);
	    Log.d("Club", "Events Rows deleted: " + rows);
	}
	
	/**
	 * DeleteReminder.
	 * @param context
	 * @param reminderId
	 */
	public static final synchronized void deleteReminder(Context context, long reminderId) {
		Uri deleteUri = null;
	    deleteUri = ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/reminders"), reminderId);
	    int rows = context.getContentResolver().delete(deleteUri, null, null);
	    Log.d("Club", "Reminder Rows deleted: " + rows);
	}	
}
