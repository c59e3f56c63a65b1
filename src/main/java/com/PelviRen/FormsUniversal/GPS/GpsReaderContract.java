/*
 * Names the SQLite tables and columns for recorded GPS tracks and their point entries, and doubles
 * as plain row holders that the database helper fills from query cursors. Each nested type
 * inherits the _ID column name from BaseColumns, and the helper builds its CREATE, SELECT, UPDATE
 * and DELETE statements from these constants.
 */
package com.PelviRen.FormsUniversal.GPS;

import android.provider.BaseColumns;

import java.util.Date;

public class GpsReaderContract {
    /**
     * Private constructor keeps the outer class from being instantiated elsewhere.
     */
    private GpsReaderContract() {
    }

    /* Inner class that defines the table contents */
    public static class GpsTrack implements BaseColumns {
        public static final String TABLE_NAME = "track";
        public static final String COLUMN_NAME_DATE = "createdOn";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_Saved = "saved";
        public static final String COLUMN_NAME_COLOR = "color";

        /**
         * Row fields filled by GpsReaderDbHelper; Saved is never read back from the cursor there.
         */
        public int Id;
        public Date CreatedOn;
        public String Name;
        public boolean Saved;
        public String Color;
    }

    public static class GpsEntry implements BaseColumns {
        public static final String TABLE_NAME = "entry";
        public static final String COLUMN_NAME_LATITUDE = "latitude";
        public static final String COLUMN_NAME_LONGITUDE = "longitude";
        /**
         * Holds the _ID of the owning track row, which is how entries are grouped per track.
         */
        public static final String COLUMN_NAME_TRACK = "trackId";
        public static final String COLUMN_NAME_Saved = "saved";
        public static final String COLUMN_NAME_NAME = "name";

        public int Id;
        public int TrackId;
        public float Latitude;
        public float Longitude;
        public boolean Saved;
        public String Name;
    }
}
