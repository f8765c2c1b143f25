/*
 * Keeps notifications, their media and calendar reminder ids in three SQLite tables, with the
 * SQLiteDatabase passed in by the caller on every call. Notification rows are filled from and read
 * back into Inventory objects, and media rows into Pager objects. A notification's media rows are
 * linked by ContentId, which holds the value stored in the notification's Id column. Inserting or
 * updating a notification writes its media rows first, and deleting one removes its media. Every
 * public method is synchronized on the helper instance, so calls through one helper run one at a
 * time.
 */
package com.lorsato.club.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.lorsato.club.model.Inventory;
import com.lorsato.club.model.Pager;

import java.util.ArrayList;

public class ClubDbHelper extends SQLiteOpenHelper {
    private static final String CLUB_DB_NAME = "Club_DB";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, and onUpgrade
     * leaves the tables as they are.
     */
    private static final int DB_VERSION = 1;

    /**
     * Creates the helper for the club database.
     *
     * @param context
     */
    public ClubDbHelper(Context context) {
        super(context, CLUB_DB_NAME, null, DB_VERSION);
    }

    /**
     * The table has no key or unique constraint, so one event_id may hold several rows;
     * hasReminder counts them and getReminders returns them all.
     */
    private String createReminderTable() {
        return "CREATE TABLE IF NOT EXISTS reminder"
                + "("
                + "event_id INTEGER,"
                + "calendar_eventid INTEGER,"
                + "reminder_id1 INTEGER,"
                + "reminder_id2 INTEGER"
                + ")";
    }

    /**
     * Id is not unique. A LoginId of 0 is matched by getNotifications, getUnreadCount and
     * deleteNotification for every login.
     */
    private String createNotificationTable() {
        return "CREATE TABLE IF NOT EXISTS notification"
                + "("
                + "Id INTEGER,"
                + "Title TEXT,"
                + "NText TEXT,"
                + "TypeId INTEGER,"
                + "LoginId INTEGER DEFAULT (0),"
                + "ClubId INTEGER DEFAULT (0),"
                + "ClubName TEXT,"
                + "ShareText TEXT,"
                + "ContentType INTEGER,"
                + "AudienceType INTEGER DEFAULT (0),"
                + "SentOn TEXT,"
                + "MediaCount INTEGER DEFAULT (0),"
                + "ReadStatus INTEGER DEFAULT (0)"
                + ")";
    }

    private String createMediaTable() {
        return "CREATE TABLE IF NOT EXISTS media"
                + "("
                + "Id INTEGER,"
                + "ContentId INTEGER,"
                + "ContentType INTEGER,"
                + "Type INTEGER,"
                + "Url TEXT,"
                + "ThumbnailUrl TEXT"
                + ")";
    }

    /**
     * Returns -1 when inventory is null, otherwise the row id from SQLiteDatabase.insert, which is
     * also -1 on failure. Empty or null strings are left out, so their columns stay NULL.
     */
    public synchronized Long insertNotification(SQLiteDatabase db, Inventory inventory) {
        Long returnId = -1L;
        if (inventory != null) {
            ContentValues values = new ContentValues();
            values.put("Id", inventory.getKind());
            if (!TextUtils.isEmpty(inventory.getTitle()))
                values.put("Title", inventory.getTitle());
            if (!TextUtils.isEmpty(inventory.getSubtitle()))
                values.put("NText", inventory.getSubtitle());
            values.put("TypeId", inventory.getWidth());
            values.put("LoginId", inventory.getHeight());
            values.put("ClubId", inventory.getDepth());
            if (!TextUtils.isEmpty(inventory.getIconUrl()))
                values.put("ClubName", inventory.getIconUrl());
            if (!TextUtils.isEmpty(inventory.getImageUrl()))
                values.put("ShareText", inventory.getImageUrl());
            values.put("ContentType", inventory.getRank());
            values.put("AudienceType", inventory.getScore());
            if (!TextUtils.isEmpty(inventory.getLink()))
                values.put("SentOn", inventory.getLink());
            values.put("ReadStatus", inventory.getCount());
            // With null items, MediaCount keeps its default of 0 and no media rows are written.
            if(inventory.getItems() != null) {
                values.put("MediaCount", inventory.getItems().size());
                for(int k=0; k<inventory.getItems().size(); k++) {
                    // Media rows are written before the notification row and outside any
                    // transaction here, so a failed notification insert leaves its media in place.
                    // Every item must be a Pager, or the cast throws.
                    insertMedia(db, inventory.getKind(), inventory.getRank(), (Pager) inventory.getItems().get(k));
                }
            }
            returnId = db.insert("notification", null, values);
        }
        return returnId;
    }

    /**
     * Returns -1 when media is null. The Pager's start, count, label and unit go to Id, Type, Url
     * and ThumbnailUrl.
     */
    public synchronized Long insertMedia(SQLiteDatabase db, int contentId, int type, Pager media) {
        Long returnId = -1L;
        if (media != null) {
            ContentValues values = new ContentValues();
            values.put("Id", media.getStart());
            values.put("ContentId", contentId);
            values.put("ContentType", type);
            values.put("Type", media.getCount());
            if (!TextUtils.isEmpty(media.getLabel()))
                values.put("Url", media.getLabel());
            if (!TextUtils.isEmpty(media.getUnit()))
                values.put("ThumbnailUrl", media.getUnit());
            returnId = db.insert("media", null, values);
        }
        return returnId;
    }

    /**
     * Inserts unconditionally; nothing here stops a second row for the same eventId.
     */
    public synchronized Long insertReminder(SQLiteDatabase db, int eventId,
                                         long calendarEventId, long id1, long id2) {
        ContentValues values = new ContentValues();
        values.put("event_id", eventId);
        values.put("calendar_eventid", calendarEventId);
        values.put("reminder_id1", id1);
        values.put("reminder_id2", id2);
        return db.insert("reminder", null, values);
    }

    /**
     * True when at least one reminder row has this eventId. The int is put straight into the SQL
     * text.
     */
    public synchronized boolean hasReminder(SQLiteDatabase sqLiteDatabase, int eventId) {
        int notiCount = 0;
        String countQuery = "SELECT count(*) FROM reminder"
                + " WHERE event_id = " + eventId;
        Log.i("Club", "COUNT_REMINDER :: "+countQuery);
        Cursor cursor = sqLiteDatabase.rawQuery(countQuery, null);
        if(cursor != null) {
            // count(*) always yields one row, so this guard only matters if the query returns an
            // empty cursor.
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                notiCount = cursor.getInt(0);
            }
            if(!cursor.isClosed())
                cursor.close();
        }
        return notiCount > 0;
    }

    /**
     * Matches LoginId exactly, so a row stored with LoginId 0 is not found for a nonzero login.
     */
    public synchronized boolean hasNotification(SQLiteDatabase sqLiteDatabase, int id, int login) {
        int notiCount = 0;
        String countQuery = "SELECT count(*) FROM notification"
                + " WHERE Id = " + id
                + " AND LoginId = " + login;
        Log.i("Club", "COUNT_NOTIFICATION :: "+countQuery);
        Cursor cursor = sqLiteDatabase.rawQuery(countQuery, null);
        if(cursor != null) {
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                notiCount = cursor.getInt(0);
            }
            if(!cursor.isClosed())
                cursor.close();
        }
        return notiCount > 0;
    }

    /**
     * Returns the open cursor; closing it is left to the caller.
     */
    public synchronized Cursor getReminders(SQLiteDatabase sqLiteDatabase, int eventId) {
        String query = String.format("SELECT * FROM %s where %s = %s",
                "reminder",
                "event_id",
                eventId);
        Log.i("Club", "SELECT_REMINDER : " + query);
        return sqLiteDatabase.rawQuery(query, null);
    }

    /**
     * The Id column itself is not changed. Returns the number of rows updated, cast from int, or
     * -1 when inventory is null.
     */
    public synchronized Long updateNotification(SQLiteDatabase db, Inventory inventory) {
        Long returnId = -1L;
        if (inventory != null) {
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(inventory.getTitle()))
                values.put("Title", inventory.getTitle());
            if (!TextUtils.isEmpty(inventory.getSubtitle()))
                values.put("NText", inventory.getSubtitle());
            values.put("TypeId", inventory.getWidth());
            values.put("LoginId", inventory.getHeight());
            values.put("ClubId", inventory.getDepth());
            if (!TextUtils.isEmpty(inventory.getIconUrl()))
                values.put("ClubName", inventory.getIconUrl());
            if (!TextUtils.isEmpty(inventory.getImageUrl()))
                values.put("ShareText", inventory.getImageUrl());
            values.put("ContentType", inventory.getRank());
            values.put("AudienceType", inventory.getScore());
            if (!TextUtils.isEmpty(inventory.getLink()))
                values.put("SentOn", inventory.getLink());
            values.put("ReadStatus", inventory.getCount());
            if(inventory.getItems() != null) {
                values.put("MediaCount", inventory.getItems().size());
                // Media rows are replaced only when items is non-null; with null items the old
                // media and MediaCount stay.
                deleteMedia(db, inventory.getKind());
                for(int k=0; k<inventory.getItems().size(); k++) {
                    insertMedia(db, inventory.getKind(), inventory.getRank(), (Pager) inventory.getItems().get(k));
                }
            }
            // The WHERE clause has no LoginId term, so every row with this Id is updated whatever
            // its login.
            returnId = (long) db.update("notification", values, "Id=" + inventory.getKind(), null);
        }
        return returnId;
    }

    /**
     * The notification row goes only if its LoginId is 0 or login, but its media rows are removed
     * by ContentId for any login.
     */
    public synchronized void deleteNotification(SQLiteDatabase sqLiteDatabase, int id, int login) {
        String deleteQuery = String.format("DELETE FROM %s WHERE %s = %s AND (%s = 0 OR %s = %s)",
                "notification",
                "Id",
                id,
                "LoginId",
                "LoginId",
                login);
        deleteMedia(sqLiteDatabase, id);
        Log.i("Club", "DELETE_NOTIFICATION = " + deleteQuery);
        sqLiteDatabase.execSQL(deleteQuery);
    }

    /**
     * Sets ReadStatus to 1 on every row with this Id and returns how many rows changed, or -1 for
     * null inventory.
     */
    public synchronized Long markNotificationRead(SQLiteDatabase db, Inventory inventory) {
        Long returnId = -1L;
        if (inventory != null) {
            ContentValues values = new ContentValues();
            values.put("ReadStatus", 1);
            returnId = (long) db.update("notification", values, "Id=" + inventory.getKind(), null);
        }
        return returnId;
    }

    public synchronized void deleteReminder(SQLiteDatabase sqLiteDatabase, int eventId) {
        String deleteQuery = String.format("DELETE FROM %s WHERE %s = %s",
                "reminder",
                "event_id",
                eventId);
        Log.i("Club", "DELETE_REMINDER = " + deleteQuery);
        sqLiteDatabase.execSQL(deleteQuery);
    }

    /**
     * Returns Inventory objects for rows whose LoginId is 0 or loginId, newest SentOn first.
     * SentOn values that datetime() cannot parse give NULL, which sorts last in DESC order.
     */
    public synchronized ArrayList getNotifications(SQLiteDatabase sqLiteDatabase, int loginId) {
        ArrayList notifications = new ArrayList();
        String query = String.format("SELECT * FROM %s Where %s = 0 OR %s = %s ORDER BY datetime(%s) DESC",
                "notification",
                "LoginId",
                "LoginId",
                loginId,
                "SentOn");
        Log.i("Club", "SELECT_NOTIFICATION : " + query);
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        if(cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Inventory model = new Inventory();
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow("Id"));
                    model.setKind(id);
                    model.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
                    model.setSubtitle(cursor.getString(cursor.getColumnIndexOrThrow("NText")));
                    model.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow("TypeId")));
                    model.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow("LoginId")));
                    model.setDepth(cursor.getInt(cursor.getColumnIndexOrThrow("ClubId")));
                    model.setIconUrl(cursor.getString(cursor.getColumnIndexOrThrow("ClubName")));
                    model.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("ShareText")));
                    model.setRank(cursor.getInt(cursor.getColumnIndexOrThrow("ContentType")));
                    model.setScore(cursor.getInt(cursor.getColumnIndexOrThrow("AudienceType")));
                    model.setLink(cursor.getString(cursor.getColumnIndexOrThrow("SentOn")));
                    // MediaCount is read back into minAge and ReadStatus into count, the reverse
                    // of the mapping used on insert.
                    model.setMinAge(cursor.getInt(cursor.getColumnIndexOrThrow("MediaCount")));
                    model.setCount(cursor.getInt(cursor.getColumnIndexOrThrow("ReadStatus")));
                    // Runs one media query per notification row, on the same database, while this
                    // cursor is still open.
                    model.setItems(getMediaForContent(sqLiteDatabase, id));
                    notifications.add(model);
                    cursor.moveToNext();
                }
            }
            if(!cursor.isClosed())
                cursor.close();
        }
        return notifications;
    }

    /**
     * Counts rows with ReadStatus 0 for this login plus those stored with LoginId 0. Duplicate Ids
     * are each counted.
     */
    public synchronized int getUnreadCount(SQLiteDatabase sqLiteDatabase, int loginId) {
        int notiCount = 0;
        String countQuery = "SELECT count(*) FROM notification"
                + " WHERE ReadStatus = 0"
                + " AND ("
                + "LoginId = 0"
                + " OR LoginId = " + loginId
                + ")";
        Log.i("Club", "COUNT_NOTIFICATION :: "+countQuery);
        Cursor cursor = sqLiteDatabase.rawQuery(countQuery, null);
        if(cursor != null) {
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                notiCount = cursor.getInt(0);
            }
            if(!cursor.isClosed())
                cursor.close();
        }
        return notiCount;
    }

    /**
     * Returns an empty list when no media row has this ContentId. ContentId and ContentType are
     * read back into the Pager's end and step.
     */
    public synchronized ArrayList getMediaForContent(SQLiteDatabase sqLiteDatabase, int contentId) {
        ArrayList mediaItems = new ArrayList();
        String query = String.format("SELECT * FROM %s WHERE %s = %s",
                "media",
                "ContentId",
                contentId);
        Log.i("Club", "SELECT_MEDIA : " + query);
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        if(cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Pager model = new Pager();
                    model.setStart(cursor.getInt(cursor.getColumnIndexOrThrow("Id")));
                    model.setEnd(cursor.getInt(cursor.getColumnIndexOrThrow("ContentId")));
                    model.setStep(cursor.getInt(cursor.getColumnIndexOrThrow("ContentType")));
                    model.setCount(cursor.getInt(cursor.getColumnIndexOrThrow("Type")));
                    model.setLabel(cursor.getString(cursor.getColumnIndexOrThrow("Url")));
                    model.setUnit(cursor.getString(cursor.getColumnIndexOrThrow("ThumbnailUrl")));
                    mediaItems.add(model);
                    cursor.moveToNext();
                }
            }
            if(!cursor.isClosed())
                cursor.close();
        }
        return mediaItems;
    }

    /**
     * Deletes every media row for this ContentId, whichever notification row it was written for.
     */
    public synchronized void deleteMedia(SQLiteDatabase sqLiteDatabase, int contentId) {
        String deleteQuery = String.format("DELETE FROM %s WHERE %s = %s",
                "media",
                "ContentId",
                contentId);
        Log.i("Club", "DELETE_MEDIA = " + deleteQuery);
        sqLiteDatabase.execSQL(deleteQuery);
    }

    /**
     * Each CREATE uses IF NOT EXISTS. Any exception is printed and swallowed, so a failed CREATE
     * leaves its table missing without telling the caller.
     */
    @Override
    public synchronized void onCreate(SQLiteDatabase db) {
        try {
            Log.i("Club", createReminderTable());
            db.execSQL(createReminderTable());
            Log.i("Club", createNotificationTable());
            db.execSQL(createNotificationTable());
            Log.i("Club", createMediaTable());
            db.execSQL(createMediaTable());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public synchronized void onUpgrade(SQLiteDatabase db, int i, int i1) {

    }
}
