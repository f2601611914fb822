/*
 * Opens the app's SQLite database and keeps one table, activity, for recorded activities. insert,
 * delete and update take a table name plus caller-built ContentValues or where clauses.
 * selectActivity turns the rows of a raw query into DBTableActivity objects. Each data method gets
 * the database from SQLiteOpenHelper and closes it once its work is done, so the next call reopens
 * it.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Been.DBTableActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "tulasihealth";
    public static final int DATABASE_VERSION = 1;
    public static final String TAG = "DBHelper";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase database) {
        // AUTOINCREMENT makes SQLite hand out ids that keep rising and are not reused after rows
        // are deleted.
        database.execSQL("CREATE TABLE IF NOT EXISTS activity (id INTEGER PRIMARY KEY AUTOINCREMENT,activity_id INTEGER, distance TEXT, duration TEXT,name TEXT, calories INTEGER, timestamp TEXT, start_time TEXT, stop_time TEXT, activities TEXT,gps_data TEXT,sync INTEGER, act_date TEXT, steps INTEGER, jumps INTEGER, jumps_per_minutes INTEGER)");
    }

    /**
     * Reruns onCreate, and IF NOT EXISTS keeps any existing activity table as it is, so no columns
     * are added or dropped.
     */
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        onCreate(database);
    }

    // Current Unix time in seconds
    public String getDateTime() {
        // Integer division drops the leftover milliseconds, so 12345678 ms becomes "12345".
        return Long.toString(new Date().getTime() / 1000);
    }

    public String getDate() {
        // Uses the device's default time zone, so the date changes at local midnight.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public long insert(String table, ContentValues contentValues) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransaction();
        long rowId = -1;
        try {
            // A constraint or SQL error is caught below, which leaves rowId at -1. Because
            // setTransactionSuccessful is skipped, endTransaction then rolls the insert back.
            rowId = writableDatabase.insertOrThrow(table, null, contentValues);
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.getMessage();
        } finally {
            writableDatabase.endTransaction();
            writableDatabase.close();
        }
        return rowId;
    }

    public void delete(String table, String whereClause) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            // A null whereClause deletes every row. Errors are not caught here: they propagate
            // after finally rolls back and closes.
            writableDatabase.delete(table, whereClause, null);
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
            writableDatabase.close();
        }
    }

    public long update(String table, ContentValues contentValues, String whereClause) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        // Runs without a transaction and returns the count of rows changed, widened to long. A
        // null whereClause updates every row.
        int update = writableDatabase.update(table, contentValues, whereClause, null);
        writableDatabase.close();
        return update;
    }

    public ArrayList<DBTableActivity> selectActivity(String query) {
        ArrayList<DBTableActivity> arrayList = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        // Columns are looked up by name, so their order is free, but each must be present. A
        // missing column gives index -1, the read then fails, and the catch below returns the rows
        // read so far.
        Cursor rawQuery = readableDatabase.rawQuery(query, null);
        try {
            // moveToFirst is false on an empty result, which yields an empty list.
            if (rawQuery.moveToFirst()) {
                do {
                    DBTableActivity activity = new DBTableActivity();
                    activity.id = rawQuery.getInt(rawQuery.getColumnIndex("id"));
                    activity.sync = rawQuery.getInt(rawQuery.getColumnIndex("sync"));
                    activity.activity_id = rawQuery.getInt(rawQuery.getColumnIndex("activity_id"));
                    activity.calories = rawQuery.getString(rawQuery.getColumnIndex("calories"));
                    activity.distance = rawQuery.getString(rawQuery.getColumnIndex("distance"));
                    activity.duration = rawQuery.getString(rawQuery.getColumnIndex("duration"));
                    activity.name = rawQuery.getString(rawQuery.getColumnIndex("name"));
                    activity.timestamp = rawQuery.getString(rawQuery.getColumnIndex("timestamp"));
                    activity.start_time = rawQuery.getString(rawQuery.getColumnIndex("start_time"));
                    activity.stop_time = rawQuery.getString(rawQuery.getColumnIndex("stop_time"));
                    activity.activities = rawQuery.getString(rawQuery.getColumnIndex("activities"));
                    activity.gps_data = rawQuery.getString(rawQuery.getColumnIndex("gps_data"));
                    activity.act_date = rawQuery.getString(rawQuery.getColumnIndex("act_date"));
                    activity.steps = rawQuery.getInt(rawQuery.getColumnIndex("steps"));
                    activity.jumps = rawQuery.getInt(rawQuery.getColumnIndex("jumps"));
                    activity.jumps_per_minutes = rawQuery.getInt(rawQuery.getColumnIndex("jumps_per_minutes"));
                    arrayList.add(activity);
                } while (rawQuery.moveToNext());
            }
            if (!rawQuery.isClosed()) {
                rawQuery.close();
            }
        } catch (Throwable unused) {
        }
        // Runs after the catch, so the database is closed even when reading failed.
        readableDatabase.close();
        return arrayList;
    }
}
