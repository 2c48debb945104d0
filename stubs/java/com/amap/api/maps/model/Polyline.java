package com.amap.api.maps.model;

/**
 * Stand-in for the AMap 3D map SDK (served by no registry): a line on the map. Removing it takes it
 * off the map that added it.
 */
public final class Polyline {
    private final PolylineOptions options;
    private final Runnable onRemove;

    public Polyline(PolylineOptions options, Runnable onRemove) {
        this.options = options;
        this.onRemove = onRemove;
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public void remove() {
        onRemove.run();
    }
}
