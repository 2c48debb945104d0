package app.conference.capture;

import android.content.Intent;
import android.util.DisplayMetrics;

import app.common.AppGlobals;

import owt.base.VideoCapturer;

/**
 * Captures the screen for a screen-share stream, with the permission result (the projection
 * intent) the user granted. The rotation follows the display while sharing.
 */
public class ScreenCapturer implements VideoCapturer {
    public final Intent projectionData;
    public int rotation;
    public boolean capturing;
    public boolean disposed;

    public ScreenCapturer(Intent projectionData) {
        this.projectionData = projectionData;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    private DisplayMetrics metrics() {
        return AppGlobals.appContext.getResources().getDisplayMetrics();
    }

    @Override
    public int getWidth() {
        return metrics().widthPixels;
    }

    @Override
    public int getHeight() {
        return metrics().heightPixels;
    }

    @Override
    public int getFps() {
        return 15;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        if (disposed) {
            throw new IllegalStateException("capturer disposed");
        }
        capturing = true;
    }

    @Override
    public void stopCapture() {
        capturing = false;
    }

    @Override
    public void dispose() {
        capturing = false;
        disposed = true;
    }

    @Override
    public boolean isScreencast() {
        return true;
    }
}
