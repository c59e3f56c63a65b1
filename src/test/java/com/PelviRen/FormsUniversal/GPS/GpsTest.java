/*
 * Exercises the map screen's GPS handling under Robolectric. Ground-truth and in-vehicle location
 * broadcasts go to a MapActivity built before each test, and the results are read back from the
 * SQLite helper and from the static handler's polyline. Other tests check one tile from the tile
 * provider against the blank tile asset, the UTM conversion against known zone, band, easting and
 * northing values, and which tracks remain after clearing. The static ground-truth coordinates are
 * reset before the activity is built. Every broadcast is followed by idling the main looper, so
 * receivers have run before anything is asserted.
 */
package com.PelviRen.FormsUniversal.GPS;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Looper;

import com.PelviRen.FormsUniversal.MapActivity;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class GpsTest {
    private MapActivity map;

    @Before
    public void openMap() {
        // These fields are static, so a value left by an earlier test in the same run would
        // otherwise be seen by the new activity.
        MapActivity.GroundLastLatitude = 0;
        MapActivity.GroundLastLongitude = 0;
        map = Robolectric.buildActivity(MapActivity.class).setup().get();
        // Lets work posted during setup finish before the first broadcast is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void groundTruth(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The Location travels as the "groundTruthLocation" extra; Robolectric queues the
        // broadcast on the main looper, so idling it delivers the broadcast before this helper
        // returns.
        map.sendBroadcast(new Intent(MapActivity.ACTION_GROUND_TRUTH_LOCATION).putExtra("groundTruthLocation", location));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void inVehicle() {
        map.sendBroadcast(new Intent(MapActivity.ACTION_IN_VEHICLE_LOCATION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void groundTruthFixesMakeTheUnsavedTrack() {
        // The third fix repeats the second, and the assertions below expect it to add neither a
        // stored entry nor a polyline point: one track, two entries, and two points with the last
        // at latitude 40.7138.
        groundTruth(40.7128, -74.0060);
        groundTruth(40.7138, -74.0050);
        groundTruth(40.7138, -74.0050);

        GpsReaderDbHelper db = new GpsReaderDbHelper(map);
        GpsReaderContract.GpsTrack track = db.getTrack();
        assertNotNull(track.CreatedOn);
        assertEquals(1, db.getAllTracks().size());
        assertEquals(2, db.getEntries(track.Id).size());
        Polyline line = MapActivity.mHandler.mTrackLine;
        assertEquals(2, line.getPoints().size());
        assertEquals(40.7138, line.getPoints().get(1).latitude, 1e-4);

        // Without startedFlag set, an in-vehicle broadcast must leave the same polyline object in
        // place; once the flag is 1, the old line is expected hidden and replaced by a new one
        // that still carries both points.
        inVehicle();
        assertSame(line, MapActivity.mHandler.mTrackLine);
        MapActivity.mPreferences.edit().putInt("startedFlag", 1).commit();
        inVehicle();
        assertNotSame(line, MapActivity.mHandler.mTrackLine);
        assertFalse(line.isVisible());
        assertEquals(2, MapActivity.mHandler.mTrackLine.getPoints().size());
    }

    @Test
    public void everyTileIsTheBlankTile() throws Exception {
        ByteArrayOutputStream blank = new ByteArrayOutputStream();
        // transferTo copies the whole asset so the tile's bytes can be compared with it exactly.
        try (InputStream in = map.getAssets().open("map/blank.png")) {
            in.transferTo(blank);
        }
        assertArrayEquals(blank.toByteArray(), new CustomMapTileProvider(map.getAssets()).getTile(3, 1, 2).data);
    }

    @Test
    public void latLon2UTMFollowsTheProjection() {
        CoordinateConversion conversion = new CoordinateConversion();
        // Longitude 3 is zone 31's central meridian, so the easting is the 500000 false easting;
        // on the equator the northing is 0 in band N, while a hair south switches to the southern
        // false northing of 10000000, which comes out as 9999999 in band M.
        assertEquals("31 N 500000 0", conversion.latLon2UTM(0, 3));
        assertEquals("31 M 500000 9999999", conversion.latLon2UTM(-0.00001, 3));
        // New York City Hall: 18T 583959.37 4507350.99
        String[] nyc = conversion.latLon2UTM(40.7128, -74.0060).split(" ");
        // Zone 18 follows from floor((-74.006 + 180) / 6) + 1 = floor(17.67) + 1, and band T
        // covers latitudes 40 to 48 north.
        assertEquals("18", nyc[0]);
        assertEquals("T", nyc[1]);
        // A one-metre tolerance absorbs the rounding in the returned string.
        assertEquals(583959.37, Double.parseDouble(nyc[2]), 1);
        assertEquals(4507350.99, Double.parseDouble(nyc[3]), 1);
    }

    /**
     * Inserts a track row and one entry linked to it by the row id that insert returns; both rows
     * carry the same saved flag, and the coordinates are stored as strings.
     */
    private static void addTrack(SQLiteDatabase db, String createdOn, String name, int saved) {
        ContentValues track = new ContentValues();
        track.put(GpsReaderContract.GpsTrack.COLUMN_NAME_DATE, createdOn);
        track.put(GpsReaderContract.GpsTrack.COLUMN_NAME_NAME, name);
        track.put(GpsReaderContract.GpsTrack.COLUMN_NAME_Saved, saved);
        long id = db.insert(GpsReaderContract.GpsTrack.TABLE_NAME, null, track);
        ContentValues entry = new ContentValues();
        entry.put(GpsReaderContract.GpsEntry.COLUMN_NAME_TRACK, id);
        entry.put(GpsReaderContract.GpsEntry.COLUMN_NAME_LATITUDE, "1.5");
        entry.put(GpsReaderContract.GpsEntry.COLUMN_NAME_LONGITUDE, "2.5");
        entry.put(GpsReaderContract.GpsEntry.COLUMN_NAME_Saved, saved);
        db.insert(GpsReaderContract.GpsEntry.TABLE_NAME, null, entry);
    }

    @Test
    public void savedTracksOutliveClearing() {
        GpsReaderDbHelper helper = new GpsReaderDbHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Only this track exists when SaveEntries runs, so it is the one expected to be kept after
        // ClearEntries.
        addTrack(db, "2026/12/01 08:00:00", "Morning round", 0);
        helper.SaveEntries();
        addTrack(db, "2026/12/02 08:00:00", "Unsaved", 0);
        addTrack(db, "yesterday", "Bad date", 1);
        // Of the two later tracks only one is inserted with saved 0, hence exactly one unsaved
        // entry.
        assertEquals(1, helper.getUnsavedEntries());

        helper.ClearEntries();
        assertEquals(0, helper.getUnsavedEntries());
        GpsReaderContract.GpsTrack saved = helper.getTrackByName("Morning round");
        assertEquals(1, helper.getEntries(saved.Id).size());
        // After clearing, no current track is expected, and the listing holds only the saved first
        // track, even though the track whose creation value is not a date was inserted as saved.
        assertEquals(null, helper.getTrack());
        assertEquals(1, helper.getAllTracks().size());
        assertEquals("Morning round", helper.getAllTracks().get(0).Name);
    }
}
