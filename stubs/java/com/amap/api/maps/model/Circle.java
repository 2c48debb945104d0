package com.amap.api.maps.model;

/**
 * Stand-in for the AMap 3D map SDK (served by no registry): a circle on the map. Removing it takes it
 * off the map that added it.
 */
public final class Circle {
    private final CircleOptions options;
    private final Runnable onRemove;

    public Circle(CircleOptions options, Runnable onRemove) {
        this.options = options;
        this.onRemove = onRemove;
    }

    public CircleOptions getOptions() {
        return options;
    }

    public void remove() {
        onRemove.run();
    }
}
