package com.zentatec.ngx;

/**
 * Stand-in for the map SDK's SKCoordinate (the SDK can't be had): a GPS position in degrees.
 */
public class SKCoordinate {

    private final double latitude;

    private final double longitude;

    public SKCoordinate(final double latitude, final double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
