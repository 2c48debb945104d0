package app.location2;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;

import io.reactivex.ObservableEmitter;

import app.common.FileCopier;

import java.io.File;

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
        // The shot is saved as a JPEG in the app's image folder, and that file goes to the sender.
        if (emitter.isDisposed()) {
            return;
        }
        File file = bitmap == null ? null : FileCopier.createFile(FileCopier.FileCategory.IMG);
        if (file == null) {
            emitter.onError(new Exception("map screenshot failed"));
            return;
        }
        FileCopier.saveBitmap(bitmap, file.getAbsolutePath());
        emitter.onNext(file);
        emitter.onComplete();
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap, int status) {
        // Status 0 means the map was not fully drawn; the picture is still usable.
        onMapScreenShot(bitmap);
    }
}
