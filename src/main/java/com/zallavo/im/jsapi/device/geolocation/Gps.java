/*
 * Mutable holder for a latitude and longitude pair whose toString joins them with a comma, so 39.9
 * and 116.4 print as "39.9,116.4".
 */
package com.zallavo.im.jsapi.device.geolocation;

public class Gps {
    public double wgLat;
    public double wgLon;

    /**
     * The constructor goes through the setters, so any logic later added to them also applies at
     * construction.
     */
    public Gps(double wgLat, double wgLon) {
        setWgLat(wgLat);
        setWgLon(wgLon);
    }

    public double getWgLat() {
        return wgLat;
    }

    public double getWgLon() {
        return wgLon;
    }

    public void setWgLat(double wgLat) {
        this.wgLat = wgLat;
    }

    public void setWgLon(double wgLon) {
        this.wgLon = wgLon;
    }

    @Override
    public String toString() {
        return wgLat + "," + wgLon;
    }
}
