package com.quaralia.core.util.gis;

/**
 * A latitude/longitude pair in degrees. Which datum it is in (WGS-84 from the device, GCJ-02 after
 * app.platform.base.util.gis.CoordinateConverter) is up to the caller.
 */
public class MyLatLngPoint {
    private final double lat;
    private final double lng;

    public MyLatLngPoint(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    @Override
    public String toString() {
        return lat + "," + lng;
    }
}
