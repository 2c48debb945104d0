/* Stand-in for the WebRTC media engine (org.webrtc), which no registry serves: only the members the
 * conference code calls. It holds state and reports events; it draws, captures and sends nothing. */
package org.webrtc;

import android.view.SurfaceHolder;

/** Takes frames for a surface. It reports the first frame and each change of size to its events. */
public class SurfaceEglRenderer implements SurfaceHolder.Callback, VideoSink {
    protected final String name;
    private RendererCommon.RendererEvents events;
    private boolean firstFrameRendered;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;
    private float fpsReduction = Float.POSITIVE_INFINITY;
    private float layoutAspectRatio;
    private boolean mirror;
    private boolean released = true;

    public SurfaceEglRenderer(String name) {
        this.name = name;
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents events, int[] configAttributes,
                     RendererCommon.GlDrawer drawer) {
        this.events = events;
        this.firstFrameRendered = false;
        this.frameWidth = 0;
        this.frameHeight = 0;
        this.released = false;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (released || fpsReduction == 0f) {
            return;
        }
        RendererCommon.RendererEvents target = events;
        if (!firstFrameRendered) {
            firstFrameRendered = true;
            if (target != null) {
                target.onFirstFrameRendered();
            }
        }
        if (frameWidth != frame.getRotatedWidth() || frameHeight != frame.getRotatedHeight()
                || frameRotation != frame.getRotation()) {
            frameWidth = frame.getRotatedWidth();
            frameHeight = frame.getRotatedHeight();
            frameRotation = frame.getRotation();
            if (target != null) {
                target.onFrameResolutionChanged(frameWidth, frameHeight, frameRotation);
            }
        }
    }

    public void setFpsReduction(float fps) {
        fpsReduction = fps;
    }

    public void setLayoutAspectRatio(float layoutAspectRatio) {
        this.layoutAspectRatio = layoutAspectRatio;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void release() {
        released = true;
        events = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
