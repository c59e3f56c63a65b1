/*
 * Mutable latitude and longitude pair held as public double fields.
 */
package com.PelviRen.FormsUniversal.GPS;

public class GpsCoordinate {
    public double Latitude;
    public double Longitude;
}
