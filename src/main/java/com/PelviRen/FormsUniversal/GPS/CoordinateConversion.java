/*
 * Converts a WGS84 latitude and longitude to a UTM position using the usual series expansion. The
 * longitude gives the zone and its central meridian, and the latitude gives the band letter.
 * Easting and northing come from the meridian arc plus the curvature terms, measured from that
 * meridian. latLon2UTM keeps no state between calls.
 */
package com.PelviRen.FormsUniversal.GPS;

/**
 * Converts WGS84 latitude and longitude to UTM (transverse Mercator, scale 0.9996 on 6-degree
 * zones, false easting 500000 m, false northing 10000000 m south of the equator).
 */
public class CoordinateConversion {
    private static final double EQUATORIAL_RADIUS = 6378137.0;
    private static final double FLATTENING = 1 / 298.257223563;
    private static final double SCALE_FACTOR = 0.9996;
    private static final String LATITUDE_BANDS = "CDEFGHJKLMNPQRSTUVWXX";

    /** Returns "zone band easting northing", the last two in whole metres. */
    public String latLon2UTM(double latitude, double longitude) {
        // Zones are 6 degrees wide, counted from -180. Longitude 10 gives floor(190 / 6) + 1 = 32.
        // Longitude 180 would give 61, so the result is held at 60.
        int zone = Math.min((int) Math.floor((longitude + 180) / 6) + 1, 60);
        // This is the zone's middle meridian. For zone 32 it is 31 * 6 - 180 + 3 = 9 degrees.
        double centralMeridian = (zone - 1) * 6 - 180 + 3;
        // Bands are 8 degrees tall, counted from -80. Latitude 48 gives index 16, which is 'U'.
        // Latitude 82 gives index 20, the second 'X', so the top band reaches 84.
        int bandIndex = (int) Math.floor((latitude + 80) / 8);
        // An index outside the string is clamped to the first or the last letter.
        char band = LATITUDE_BANDS.charAt(Math.max(0, Math.min(bandIndex, LATITUDE_BANDS.length() - 1)));

        // First eccentricity squared, derived from the flattening. ep2 below is the second
        // eccentricity squared.
        double e2 = FLATTENING * (2 - FLATTENING);
        double e4 = e2 * e2;
        double e6 = e4 * e2;
        double ep2 = e2 / (1 - e2);
        double phi = Math.toRadians(latitude);
        double sin = Math.sin(phi);
        double cos = Math.cos(phi);
        // Radius of curvature in the prime vertical at this latitude.
        double n = EQUATORIAL_RADIUS / Math.sqrt(1 - e2 * sin * sin);
        double t = Math.tan(phi) * Math.tan(phi);
        double c = ep2 * cos * cos;
        // Longitude offset from the central meridian, in radians, scaled by cos(latitude). The
        // easting and northing series are powers of this value.
        double a = cos * Math.toRadians(longitude - centralMeridian);
        // Length of the meridian arc from the equator to phi, multiplied out from the series in
        // e2, e4 and e6.
        double m = EQUATORIAL_RADIUS * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
                - (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
                + (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
                - (35 * e6 / 3072) * Math.sin(6 * phi));

        double easting = SCALE_FACTOR * n * (a + (1 - t + c) * Math.pow(a, 3) / 6
                + (5 - 18 * t + t * t + 72 * c - 58 * ep2) * Math.pow(a, 5) / 120) + 500000;
        double northing = SCALE_FACTOR * (m + n * Math.tan(phi) * (a * a / 2
                + (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
                + (61 - 58 * t + t * t + 600 * c - 330 * ep2) * Math.pow(a, 6) / 720));
        // South of the equator, 10000000 m is added so that northings stay positive.
        if (latitude < 0) {
            northing += 10000000;
        }
        // Math.round gives a long, so both values print as whole metres with no decimal point.
        return zone + " " + band + " " + Math.round(easting) + " " + Math.round(northing);
    }
}
