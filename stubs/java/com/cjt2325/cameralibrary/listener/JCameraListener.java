// Stand-in for the CJT camera library (cjt2325 CameraView, not served by any registry): only the
// members the app calls. Told of a taken picture, a finished recording, or the user leaving.
package com.cjt2325.cameralibrary.listener;

import android.graphics.Bitmap;

public interface JCameraListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);

    void quit();
}
