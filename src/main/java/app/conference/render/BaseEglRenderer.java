package app.conference.render;

import android.graphics.SurfaceTexture;

import org.webrtc.SurfaceEglRenderer;
import org.webrtc.VideoFrame;

/**
 * A stream renderer bound to one output surface and to the page and position of the view that
 * shows it. A frame that arrives while it has no surface asks its owner to dispose it.
 */
public class BaseEglRenderer extends SurfaceEglRenderer {
    public SurfaceTexture eglSurface;
    public DisposeCallBack disposeCallBack;
    public int page;
    public int position;

    public BaseEglRenderer(String name) {
        super(name);
    }

    public void setDisposeCallBack(DisposeCallBack disposeCallBack) {
        this.disposeCallBack = disposeCallBack;
    }

    public void setPageInfo(int page, int position) {
        this.page = page;
        this.position = position;
    }

    public void createEglSurface(SurfaceTexture surface) {
        this.eglSurface = surface;
    }

    public void releaseEglSurface() {
        this.eglSurface = null;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (eglSurface == null) {
            DisposeCallBack callBack = disposeCallBack;
            if (callBack != null) {
                callBack.onDisposeRequested();
            }
            return;
        }
        super.onFrame(frame);
    }

    @Override
    public void release() {
        super.release();
        disposeCallBack = null;
    }

    public interface DisposeCallBack {
        void onDisposeRequested();
    }
}
