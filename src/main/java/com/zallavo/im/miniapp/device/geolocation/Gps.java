/*
 * Plain latitude/longitude pair; toString joins them latitude first, so 30.5 and 114.3 give
 * "30.5,114.3".
 */
package com.zallavo.im.miniapp.device.geolocation;

public class Gps {
    public double wgLat;
    public double wgLon;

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
