package com.amap.api.maps.model;

/**
 * Stand-in for the AMap 3D map SDK (served by no registry): where the map looks, the point at its
 * centre and its zoom level.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
