package com.amap.api.maps;

import android.location.Location;

/**
 * Stand-in for the AMap 3D map SDK (served by no registry): a source of the user's position that the
 * map turns on and off.
 */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
