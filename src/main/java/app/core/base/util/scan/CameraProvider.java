package app.core.base.util.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;

import app.common.base.util.scan.camera.CameraManager;

/**
 * The scanning screen as the capture handler drives it: its camera, the handler that receives
 * decode results, and what to do with a result.
 */
public interface CameraProvider {
    CameraManager getCameraManager();

    Handler getHandler();

    Context getContext();

    void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor);

    void drawViewfinder();
}
