package app.location2;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;

import h.a.ObservableEmitter;

import java.io.File;

/**
 * Receives the map screenshot callbacks and is handed the emitter of the takeMapScreenShot
 * subscription.
 */
public final class MapScreenShotListener implements AMap.OnMapScreenShotListener {

    public MapScreenShotListener(ObservableEmitter<File> emitter) {
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap, int status) {
    }
}
