package com.zentatec.ngx.map;

import com.zentatec.ngx.SKCoordinate;

/**
 * Stand-in for the map SDK's map view (its renderer can't be had): only the place it is centred on
 * and the coordinate conversions, in spherical Web-Mercator metres (EPSG:3857), x eastwards and y
 * northwards.
 */
public class SKMapSurfaceView {

    /** The sphere's radius in metres. */
    private static final double RADIUS = 6378137;

    /** Where the square Mercator world ends, north and south. */
    private static final double MAX_LATITUDE = 85.05112878;

    /** Where the map is centred; null until it is first moved. */
    private SKCoordinate center;

    /** Moves the map so that it is centred on the coordinate. */
    public void moveTo(final SKCoordinate coordinate) {
        center = coordinate;
    }

    public SKCoordinate getCenter() {
        return center;
    }

    /**
     * @return x and y in metres
     */
    public double[] gpsToMercator(final SKCoordinate coordinate) {
        double latitude = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, coordinate.getLatitude())));
        return new double[] {RADIUS * Math.toRadians(coordinate.getLongitude()),
                RADIUS * Math.log(Math.tan(Math.PI / 4 + latitude / 2))};
    }

    public SKCoordinate mercatorToGps(final double x, final double y) {
        return new SKCoordinate(Math.toDegrees(2 * Math.atan(Math.exp(y / RADIUS)) - Math.PI / 2),
                Math.toDegrees(x / RADIUS));
    }
}
