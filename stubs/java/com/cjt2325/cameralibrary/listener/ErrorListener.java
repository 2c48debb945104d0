// Stand-in for the CJT camera library (cjt2325 CameraView, not served by any registry): only the
// members the app calls. Told when the camera or the microphone cannot be used.
package com.cjt2325.cameralibrary.listener;

public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}
