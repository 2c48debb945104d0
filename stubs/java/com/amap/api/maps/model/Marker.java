package com.amap.api.maps.model;

/**
 * Stand-in for the AMap 3D map SDK (served by no registry): a marker on the map. Removing or
 * destroying it takes it off the map that added it.
 */
public final class Marker {
    private final MarkerOptions options;
    private final Runnable onRemove;
    private boolean removed;

    public Marker(MarkerOptions options, Runnable onRemove) {
        this.options = options;
        this.onRemove = onRemove;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setPosition(LatLng position) {
        options.position = position;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public String getTitle() {
        return options.title;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            onRemove.run();
        }
    }

    public void destroy() {
        remove();
    }
}
