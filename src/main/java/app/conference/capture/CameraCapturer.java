package app.conference.capture;

import owt.base.VideoCapturer;

/**
 * The camera a local conference stream is built on: the capture format, which camera faces the
 * user, and whether it is capturing. The camera device itself belongs to the media engine.
 */
public class CameraCapturer implements VideoCapturer {
    public final int width;
    public final int height;
    public final int fps;
    public boolean frontCamera;
    public boolean capturing;
    public boolean disposed;

    public CameraCapturer(int width, int height, int fps, boolean frontCamera) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.frontCamera = frontCamera;
    }

    /** Turns to the other camera; the format stays. */
    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getFps() {
        return fps;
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
        return false;
    }
}
