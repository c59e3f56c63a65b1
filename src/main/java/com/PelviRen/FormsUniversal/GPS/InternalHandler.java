/*
 * Keeps the drawn track in step with the database. Each message opens a GpsReaderDbHelper. The
 * ground truth message also stores its Location as an entry of the track that getTrack() returns,
 * first inserting a track row if there is none. Every message then redraws that track as one
 * polyline and closes the helper. The handler runs on the main looper, so messages are handled one
 * at a time and map calls happen on the UI thread.
 */
package com.PelviRen.FormsUniversal.GPS;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.PelviRen.FormsUniversal.MapActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * MapActivity's handler: a ground truth fix is saved as an entry of the unsaved track, and each
 * message draws that track on the map again.
 */
public class InternalHandler extends Handler {
    private final MapActivity mActivity;
    Polyline mTrackLine;

    public InternalHandler(MapActivity activity) {
        // The main looper lets drawTrack use the GoogleMap, which must be called from the UI
        // thread.
        super(Looper.getMainLooper());
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A new helper is opened for each message and closed at the end of handleMessage.
        GpsReaderDbHelper dbHelper = new GpsReaderDbHelper(mActivity);
        if (msg.what == InternalGroundTruthLocationUpdateReceiver.MESSAGE_ON_GROUND_TRUTH_LOCATION) {
            saveEntry(dbHelper, (Location) msg.obj);
        }
        // Every message redraws the track, including messages that saved nothing.
        drawTrack(dbHelper);
        dbHelper.close();
    }

    private void saveEntry(GpsReaderDbHelper dbHelper, Location location) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        GpsReaderContract.GpsTrack track = dbHelper.getTrack();
        long trackId;
        // With no track yet, a track row is inserted with the current local time and Saved 0. The
        // row id that insert returns links the new entry to it.
        if (track == null) {
            ContentValues values = new ContentValues();
            values.put(GpsReaderContract.GpsTrack.COLUMN_NAME_DATE,
                    new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
            values.put(GpsReaderContract.GpsTrack.COLUMN_NAME_Saved, 0);
            trackId = db.insert(GpsReaderContract.GpsTrack.TABLE_NAME, null, values);
        } else {
            trackId = track.Id;
        }
        ContentValues entry = new ContentValues();
        entry.put(GpsReaderContract.GpsEntry.COLUMN_NAME_TRACK, trackId);
        // Coordinates are stored as decimal strings of the doubles.
        entry.put(GpsReaderContract.GpsEntry.COLUMN_NAME_LATITUDE, String.valueOf(location.getLatitude()));
        entry.put(GpsReaderContract.GpsEntry.COLUMN_NAME_LONGITUDE, String.valueOf(location.getLongitude()));
        entry.put(GpsReaderContract.GpsEntry.COLUMN_NAME_Saved, 0);
        db.insert(GpsReaderContract.GpsEntry.TABLE_NAME, null, entry);
    }

    private void drawTrack(GpsReaderDbHelper dbHelper) {
        GpsReaderContract.GpsTrack track = dbHelper.getTrack();
        // Nothing is drawn before onMapReady has set mMap or while there is no track. Any line
        // drawn earlier then stays as it was.
        if (mActivity.mMap == null || track == null) {
            return;
        }
        PolylineOptions line = new PolylineOptions();
        for (GpsReaderContract.GpsEntry entry : dbHelper.getEntries(track.Id)) {
            line.add(new LatLng(entry.Latitude, entry.Longitude));
        }
        // Removing the previous polyline keeps one line on the map rather than one per message.
        if (mTrackLine != null) {
            mTrackLine.remove();
        }
        mTrackLine = mActivity.mMap.addPolyline(line);
    }
}
