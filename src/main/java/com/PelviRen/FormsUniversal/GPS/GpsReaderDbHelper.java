/*
 * Creates and queries the SQLite store for GPS tracks and their recorded point entries, using the
 * names in GpsReaderContract. SQLiteOpenHelper calls onCreate for a new file and onUpgrade or
 * onDowngrade when DATABASE_VERSION differs from the stored one, and both of those paths drop and
 * rebuild the two tables. The read methods map cursor columns by position into the contract's row
 * holders, while the write methods use a saved flag so unsaved rows can be committed by
 * SaveEntries or discarded by the Clear methods. Most methods catch exceptions and return whatever
 * they have built, or null; getEntries and getUnsavedEntries let query failures propagate.
 */
package com.PelviRen.FormsUniversal.GPS;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class GpsReaderDbHelper extends SQLiteOpenHelper {

    /**
     * Column order here fixes the cursor indexes the readers use: 0 _ID, 1 createdOn, 2 name, 3
     * saved, 4 color; every column except the key is TEXT.
     */
    private static final String SQL_CREATE_TRACK =
            "CREATE TABLE IF NOT EXISTS " + GpsReaderContract.GpsTrack.TABLE_NAME + " (" +
                    GpsReaderContract.GpsTrack._ID + " INTEGER PRIMARY KEY," +
                    GpsReaderContract.GpsTrack.COLUMN_NAME_DATE + " TEXT," +
                    GpsReaderContract.GpsTrack.COLUMN_NAME_NAME + " TEXT," +
                    GpsReaderContract.GpsTrack.COLUMN_NAME_Saved + " TEXT," +
                    GpsReaderContract.GpsTrack.COLUMN_NAME_COLOR + " TEXT)";

    /**
     * Entry column order gives indexes 0 _ID, 1 trackId, 2 latitude, 3 longitude, 4 saved, 5 name;
     * coordinates are stored as text and parsed back with Float.parseFloat.
     */
    private static final String SQL_CREATE_ENTRY =
            "CREATE TABLE IF NOT EXISTS " + GpsReaderContract.GpsEntry.TABLE_NAME + " (" +
                    GpsReaderContract.GpsEntry._ID + " INTEGER PRIMARY KEY," +
                    GpsReaderContract.GpsEntry.COLUMN_NAME_TRACK + " INT, " +
                    GpsReaderContract.GpsEntry.COLUMN_NAME_LATITUDE + " TEXT, " +
                    GpsReaderContract.GpsEntry.COLUMN_NAME_LONGITUDE + " TEXT, " +
                    GpsReaderContract.GpsEntry.COLUMN_NAME_Saved + " TEXT, " +
                    GpsReaderContract.GpsEntry.COLUMN_NAME_NAME + " TEXT)";

    private static final String SQL_DELETE_ENTRY =
            "DROP TABLE IF EXISTS " + GpsReaderContract.GpsEntry.TABLE_NAME;

    private static final String SQL_DELETE_TRACK =
            "DROP TABLE IF EXISTS " + GpsReaderContract.GpsTrack.TABLE_NAME;

    //If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "GpsReader.db";

    public GpsReaderDbHelper(Context context) {
         super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TRACK);
        db.execSQL(SQL_CREATE_ENTRY);
    }
    /**
     * Runs for a version change in either direction, since onDowngrade forwards here, so stored
     * tracks and entries do not survive a change of DATABASE_VERSION.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Discard the data and start over
        try {
            db.execSQL(SQL_DELETE_TRACK);
            db.execSQL(SQL_DELETE_ENTRY);
            onCreate(db);
        } catch (Exception ex) { }

    }
    /**
     * Forwards to onUpgrade so a lower stored version is rebuilt instead of raising
     * SQLiteOpenHelper's default downgrade exception.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Returns every track row in table order; the saved column at index 3 is not read, so Saved
     * stays false on each result.
     */
    public List<GpsReaderContract.GpsTrack> getAllTracks() {
        List<GpsReaderContract.GpsTrack> trackList = new ArrayList<GpsReaderContract.GpsTrack>();
        try {
            String selectQuery = "SELECT * FROM " + GpsReaderContract.GpsTrack.TABLE_NAME;
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // Dates must be stored in exactly this pattern; a row whose createdOn fails to parse
            // is left out of the list, as is one whose _ID text is not an integer.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    try {
                        GpsReaderContract.GpsTrack track = new GpsReaderContract.GpsTrack();
                        track.Id = Integer.parseInt(cursor.getString(0));
                        track.CreatedOn = dateFormat.parse(cursor.getString(1));
                        track.Name = cursor.getString(2);
                        track.Color = cursor.getString(4);
                        // Adding track to list
                        trackList.add(track);
                    } catch (Exception ex) {
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
        }

        // return track list
        return trackList;
    }

    /**
     * Returns a track whose saved column equals 0, or null when none exists or the query fails.
     * LIMIT 1 means the loop runs at most once; if date parsing throws after Id is set, the result
     * carries only its Id.
     */
    public GpsReaderContract.GpsTrack getTrack()
    {
        GpsReaderContract.GpsTrack track = null;
        try {
            String selectQuery = "SELECT * FROM " + GpsReaderContract.GpsTrack.TABLE_NAME + " WHERE " + GpsReaderContract.GpsTrack.COLUMN_NAME_Saved + " = 0 LIMIT 1";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // looping through all rows, keeping the last one
            if (cursor.moveToFirst()) {
                do {
                    try {
                        track = new GpsReaderContract.GpsTrack();
                        track.Id = Integer.parseInt(cursor.getString(0));
                        track.CreatedOn = dateFormat.parse(cursor.getString(1));
                        track.Name = cursor.getString(2);
                        track.Color = cursor.getString(4);
                    } catch (Exception ex) {
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            return null;
        }
        return track;
    }

    /**
     * Looks up a track by exact name; the name is bound as a ? argument rather than spliced into
     * the SQL, so quotes in it need no escaping. It has the same LIMIT 1 and partial-fill
     * behaviour as getTrack.
     */
    public GpsReaderContract.GpsTrack getTrackByName(String nameId)
    {
        GpsReaderContract.GpsTrack track = null;
        try {
            String selectQuery = "SELECT * FROM " + GpsReaderContract.GpsTrack.TABLE_NAME + " WHERE " + GpsReaderContract.GpsTrack.COLUMN_NAME_NAME + " = ? LIMIT 1";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[] { nameId });
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // looping through all rows, keeping the last one
            if (cursor.moveToFirst()) {
                do {
                    try {
                        track = new GpsReaderContract.GpsTrack();
                        track.Id = Integer.parseInt(cursor.getString(0));
                        track.CreatedOn = dateFormat.parse(cursor.getString(1));
                        track.Name = cursor.getString(2);
                        track.Color = cursor.getString(4);
                    } catch (Exception ex) {
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            return null;
        }
        return track;
    }

    /**
     * Returns the points of one track in table order with only Latitude and Longitude filled; Id,
     * TrackId, Saved and Name keep their defaults. A point whose text does not parse as a float is
     * skipped.
     */
    public List<GpsReaderContract.GpsEntry> getEntries(int trackId)
    {
        List<GpsReaderContract.GpsEntry> entryList = new ArrayList<GpsReaderContract.GpsEntry>();

        String selectQuery = "SELECT * FROM " + GpsReaderContract.GpsEntry.TABLE_NAME + " WHERE " +
                GpsReaderContract.GpsEntry.COLUMN_NAME_TRACK + " = " + trackId;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    GpsReaderContract.GpsEntry entry = new GpsReaderContract.GpsEntry();
                    entry.Latitude = Float.parseFloat(cursor.getString(2));
                    entry.Longitude = Float.parseFloat(cursor.getString(3));
                    // Adding entry to list
                    entryList.add(entry);
                } catch (Exception ex) {
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return entry list
        return entryList;
    }

    /**
     * Discards every unsaved entry and every unsaved track, across all tracks; rows already marked
     * saved by SaveEntries stay.
     */
    public void ClearEntries()
    {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("DELETE FROM " + GpsReaderContract.GpsEntry.TABLE_NAME + " WHERE " + GpsReaderContract.GpsEntry.COLUMN_NAME_Saved + " = 0 ");
            db.execSQL("DELETE FROM " + GpsReaderContract.GpsTrack.TABLE_NAME + " WHERE " + GpsReaderContract.GpsTrack.COLUMN_NAME_Saved + " = 0 ");
        } catch (Exception ex) {
        }
    }

    /**
     * Counts unsaved entries over all tracks; COUNT(*) yields one row, so the loop reads it once,
     * and 0 is returned if that value cannot be parsed.
     */
    public int getUnsavedEntries()
    {
        int entries = 0;

        String selectQuery = "SELECT COUNT(*) FROM " + GpsReaderContract.GpsEntry.TABLE_NAME + " WHERE " + GpsReaderContract.GpsEntry.COLUMN_NAME_Saved + " = 0";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // read the count of unsaved entries
        if (cursor.moveToFirst()) {
            do {
                try {
                    entries = Integer.parseInt(cursor.getString(0));
                } catch (Exception ex) {
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return entries;
    }

    /**
     * Marks every unsaved entry and track as saved in two separate statements, after which
     * ClearEntries and ClearTrackEntries leave those rows alone.
     */
    public void SaveEntries()
    {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("UPDATE " + GpsReaderContract.GpsEntry.TABLE_NAME + " SET " + GpsReaderContract.GpsEntry.COLUMN_NAME_Saved + " =  1 WHERE " + GpsReaderContract.GpsEntry.COLUMN_NAME_Saved + " = 0");
            db.execSQL("UPDATE " + GpsReaderContract.GpsTrack.TABLE_NAME + " SET " + GpsReaderContract.GpsTrack.COLUMN_NAME_Saved + " =  1 WHERE " + GpsReaderContract.GpsTrack.COLUMN_NAME_Saved + " = 0");
        } catch (Exception ex) {
        }
    }

    /**
     * Deletes every unsaved entry, whichever track it belongs to, then deletes the track whose _ID
     * equals trackId even if that track is marked saved.
     */
    public void ClearTrackData(int trackId)
    {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // remove the entries
            db.execSQL("DELETE FROM " + GpsReaderContract.GpsEntry.TABLE_NAME + " WHERE " + GpsReaderContract.GpsEntry.COLUMN_NAME_Saved + " = 0");
            // remove the track
            db.execSQL("DELETE FROM " + GpsReaderContract.GpsTrack.TABLE_NAME + " WHERE " + GpsReaderContract.GpsTrack._ID + " = " + Integer.toString(trackId));
        } catch (Exception ex) {
        }
    }

    /**
     * Deletes every unsaved entry in the table, as ClearTrackData does, but leaves the tracks
     * table untouched.
     */
    public void ClearTrackEntries(int trackId)
    {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("DELETE FROM " + GpsReaderContract.GpsEntry.TABLE_NAME + " WHERE " + GpsReaderContract.GpsEntry.COLUMN_NAME_Saved + " = 0");
        } catch (Exception ex) {
        }
    }
}
