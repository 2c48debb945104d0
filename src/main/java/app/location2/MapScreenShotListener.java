package app.location2;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;

import app.common.AppGlobals;

import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Receives the map screenshot callbacks and is handed the emitter of the takeMapScreenShot
 * subscription.
 */
public final class MapScreenShotListener implements AMap.OnMapScreenShotListener {

    private final ObservableEmitter<File> emitter;

    public MapScreenShotListener(ObservableEmitter<File> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        // The map also calls the two-argument form with the render status; the shot is handed on there.
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap, int status) {
        if (emitter.isDisposed()) {
            return;
        }
        if (bitmap == null) {
            emitter.onError(new Exception("map screenshot failed"));
            return;
        }
        // The shot is written as a JPEG into the cache folder; the sender uploads that file.
        try {
            File file = File.createTempFile("map_shot_", ".jpg", AppGlobals.getAppContext().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            emitter.onNext(file);
            emitter.onComplete();
        } catch (IOException e) {
            emitter.onError(e);
        }
    }
}
