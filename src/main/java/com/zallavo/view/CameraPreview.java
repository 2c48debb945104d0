/*
 * Shows a live hardware camera preview on a SurfaceView. It registers itself for surface
 * callbacks, starts the preview once the surface exists, and restarts it with portrait orientation
 * and continuous focus whenever the surface changes size or format. Surface destruction does
 * nothing here, so releasing the camera is up to the caller.
 */
package com.zallavo.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    public SurfaceHolder holder;
    public Camera camera;

    /**
     * The camera may be null; every callback then returns early without touching it.
     */
    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        holder = getHolder();
        holder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (camera == null) {
                return;
            }
            // The preview display must be set before startPreview, or there is no surface to draw
            // frames into.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e("CameraPreview", "Error setting camera preview: " + e.getMessage(), e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // empty. Take care of releasing the Camera preview in your activity.
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (camera == null || this.holder.getSurface() == null) {
            // preview surface does not exist
            return;
        }
        // stop preview before making changes
        try {
            // Display settings and parameters are changed only after the preview is stopped, so
            // they are never applied to a running preview.
            camera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }

        // start preview with new settings
        try {
            camera.setPreviewDisplay(this.holder);
            // Rotates the displayed frames by 90 degrees so that landscape sensor output shows
            // upright in a portrait layout.
            camera.setDisplayOrientation(90);
            Camera.Parameters  parameters=camera.getParameters();
            parameters.set("orientation", "portrait");
            // Continuous-picture focus is set only when the device lists it; an unsupported mode
            // would make setParameters throw into the catch below.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            camera.startPreview();

        } catch (Exception e) {
            Log.e("CameraPreview", "Error starting camera preview: " + e.getMessage(), e);
        }

    }
}
