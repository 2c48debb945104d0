/*
 * Displays a conference video stream on a TextureView by wrapping a TextureEglRenderer that draws
 * into the view's SurfaceTexture. When the surface becomes available, onSurfaceTextureAvailable
 * builds the renderer and sets mirroring. It then either attaches to the stream at once or
 * subscribes a remote stream and waits for onSubscribe to report success. Frames arrive through
 * onFrame and are handed to the renderer, while resolution reports update the rotated frame size
 * that onMeasure feeds to the layout measure. The stream field and the ready, attached and
 * disposed flags are read and written from the main thread, the io scheduler and renderer
 * callbacks. Destroying the surface, or calling dispose, detaches the stream and releases the EGL
 * surface.
 */
package com.raldetra.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.raldetra.model.KKStreamInfo;

import app.common.AuthLogger;
import app.conference2.ConferenceManager;
import app.conference.render.BaseEglRenderer;
import app.conference.render.TextureEglRenderer;
import conference.status.ConferenceStatus;
import conference.status.DisposeOnNextObserver;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.lang.ref.SoftReference;

import org.webrtc.EglBase;
import org.webrtc.GlRectDrawer;
import org.webrtc.RendererCommon;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

import owt.base.Stream;

public class KKTextureRenderer extends TextureView implements VideoSink, RendererCommon.RendererEvents,
        TextureView.SurfaceTextureListener, BaseEglRenderer.DisposeCallBack, KKStreamInfo.SubscribeCallBack, KKStreamInfo.CameraStatusCallBack {
    /**
     * Frame size after rotation, written on the main thread by onFrameResolutionChanged and read
     * by onMeasure; initRenderer resets both to zero.
     */
    public int rotatedFrameWidth;
    public int rotatedFrameHeight;
    /**
     * Stream this view is attached to as a VideoSink; set from setKKStreamInfo and cleared to null
     * by detach, after which attach does nothing.
     */
    public Stream stream;
    /**
     * Null until the first onSurfaceTextureAvailable, which creates a new renderer each time a
     * surface arrives.
     */
    public TextureEglRenderer streamRenderer;
    public final RendererCommon.VideoLayoutMeasure layoutMeasure = new RendererCommon.VideoLayoutMeasure();

    public SurfaceTexture surfaceTexture;
    /**
     * True from construction until a surface becomes available or attach runs;
     * onCameraStatusChanged ignores camera changes while it is true.
     */
    public boolean ready;
    public KKStreamInfo streamInfo;
    /**
     * Set once the renderer's EGL surface has been released, after which onCameraStatusChanged
     * stops updating mirroring.
     */
    public boolean disposed;
    /**
     * page and position only label log lines and debug text and are passed to the renderer through
     * setPageInfo.
     */
    public int page;
    public int position;
    public TextView debugView;
    /**
     * True once an attach has been issued; detach returns early while it is false.
     */
    public boolean attached;
    /**
     * Held softly, so the callback can be collected under memory pressure; onFirstFrameRendered
     * checks get() before calling it.
     */
    public SoftReference<FirstFrameRenderedCallBack> firstFrameCallBackRef;
    /**
     * Zero means unknown; onFirstFrameRendered fills both from the last frame only while either
     * one is still zero.
     */
    public int resolutionWidth = 0;
    public int resolutionHeight = 0;
    public KKTextureRenderer.ResolutionListener resolutionListener;
    public int itemSize = 0;

    public interface ResolutionListener {
        void onResolutionChanged(int videoWidth, int videoHeight);
    }

    /**
     * Most recent frame seen by onFrame, read by onFirstFrameRendered for the resolution fallback
     * and by the debug text.
     */
    public VideoFrame lastFrame;
    public long lastFrameTime;

    public int getItemSize() {
        return itemSize;
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    /**
     * Uses aspect fill for both matching and mismatching orientations and registers itself as its
     * own surface listener; setScalingType checks the thread, so the view must be built on the
     * main thread.
     */
    public KKTextureRenderer(Context context) {
        super(context);
        RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
        this.setScalingType(scalingType, scalingType);
        this.setSurfaceTextureListener(this);
        this.ready = true;
    }

    public KKTextureRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
        this.setScalingType(scalingType, scalingType);
        this.setSurfaceTextureListener(this);
        this.ready = true;
    }

    private void setStream(Stream stream) {
        this.stream = stream;
        AuthLogger.print("tracer", "getViewTreeObserver:setStream=" + ";page=" + this.page + ";position=" + this.position);
    }

    /**
     * Passes this view as the renderer's event listener, so onFirstFrameRendered and
     * onFrameResolutionChanged arrive here. Any Throwable from init is swallowed. Zeroing the
     * rotated size makes onMeasure work without a frame size until a new resolution arrives.
     */
    public void initRenderer(EglBase.Context eglContext, RendererCommon.RendererEvents events, int[] configAttributes, RendererCommon.GlDrawer drawer) {
        ThreadUtils.checkIsOnMainThread();
        this.rotatedFrameWidth = 0;
        this.rotatedFrameHeight = 0;

        try {
            this.streamRenderer.init(eglContext, this, configAttributes, drawer);
        } catch (Throwable ignored) {
        }

    }

    public boolean isAttached() {
        return attached;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * True for a local stream, or for a remote stream whose subscription has succeeded or is in
     * progress; a remote stream in any other state gives false.
     */
    public boolean hasStream() {
        if (streamInfo == null) {
            return false;
        }
        return (streamInfo.getRemoteStream() != null &&
                (streamInfo.getStreamStatus() == ConferenceStatus.RequestState.SUCCESSFUL ||
                        streamInfo.getStreamStatus() == ConferenceStatus.RequestState.REQUESTING))
                || streamInfo.isLocalStream();
    }


    /**
     * Runs inline on the main thread; otherwise posts to the view's message queue, so the runnable
     * runs later on the main thread.
     */
    public final void runOnMainThread(Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
            runnable.run();
        else
            KKTextureRenderer.this.post(runnable);
    }

    /**
     * Setting nonzero values here stops onFirstFrameRendered from overwriting them from the frame
     * and from notifying the resolution listener.
     */
    public void setResolution(int resolutionWidth, int resolutionHeight) {
        this.resolutionWidth = resolutionWidth;
        this.resolutionHeight = resolutionHeight;
        AuthLogger.print("tracer", "KKTextureRenderer:setResolution:resolutionWidth=" + resolutionWidth + ";" +
                "resolutionHeight=" + resolutionHeight);
    }

    public void setScalingType(RendererCommon.ScalingType scalingTypeMatchOrientation, RendererCommon.ScalingType scalingTypeMismatchOrientation) {
        ThreadUtils.checkIsOnMainThread();
        this.layoutMeasure.setScalingType(scalingTypeMatchOrientation, scalingTypeMismatchOrientation);
        AuthLogger.print("tracer", "KKTextureRenderer:setScalingType111");
    }

    /**
     * The debug view is only written in onFirstFrameRendered.
     */
    public void setDebugInfo(TextView debugView, int position, int page) {
        this.debugView = debugView;
        this.page = page;
        this.position = position;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The renderer must be created and initialised before setMirror below, since setMirror
        // goes straight to streamRenderer.
        this.surfaceTexture = texture;
        ready = false;
        AuthLogger.print("tracer", "KKTextureRenderer:onSurfaceTextureAvailable:" + ";page=" + this.page + ";position=" + this.position + ";surface=" + texture + ";time=" + System.currentTimeMillis());
        // Registering this view for dispose requests lets the renderer trigger dispose() through
        // onDisposeRequested.
        this.streamRenderer = new TextureEglRenderer("SurfaceViewRenderer");
        this.streamRenderer.setDisposeCallBack(this);
        this.streamRenderer.createEglSurface(texture);
        // Initialises with the EGL context held by ConferenceManager, a plain config and a
        // rectangle drawer.
        this.setEgl(ConferenceManager.getInstance().getEglBase().getEglBaseContext());
        streamRenderer.setPageInfo(page, position);
        if (streamInfo != null && (streamInfo.getLocalStream() != null || streamInfo.getRemoteStream() != null)) {
            // Camera streams mirror only for the front camera; any other stream is not mirrored,
            // while a view without a stream is mirrored.
            if (streamInfo.isCameraStream()) {
                setMirror(streamInfo.isFrontCamera());
            } else {
                setMirror(false);
            }
            // A remote stream attaches only once its subscription has succeeded. Otherwise the
            // view registers for onSubscribe and starts a subscription, unless one is already in
            // flight. Local streams attach directly.
            if (!streamInfo.isLocalStream()) {
                if (streamInfo.getStreamStatus() == ConferenceStatus.RequestState.SUCCESSFUL) {
                    attach(true);
                } else {
                    streamInfo.addSubscribeCallBack(this);
                    if (streamInfo.getStreamStatus() != ConferenceStatus.RequestState.REQUESTING) {
                        streamInfo.setStartSubscribe(true);
                        AuthLogger.print("tracer", "KKTextureRenderer:onSurfaceTextureAvailable:subscribe="
                                + this.page + ";position=" + this.position + ";getStreamStatus=" + streamInfo.getStreamStatus());
                        ConferenceManager.getInstance().subscribeCameraStream(streamInfo).subscribe(new DisposeOnNextObserver());
                    }
                }
            } else {
                attach(true);
            }

        } else {
            setMirror(true);
        }
    }

    public void setEgl(EglBase.Context eglContext) {
        this.initRenderer(eglContext, null, EglBase.CONFIG_PLAIN, new GlRectDrawer());
    }

    /**
     * Clears the previous reference before wrapping the new callback; a null callback leaves a
     * reference to null, which onFirstFrameRendered tolerates.
     */
    public void setFirstFrameRenderedCallBack(FirstFrameRenderedCallBack callBack) {
        if (firstFrameCallBackRef != null) {
            firstFrameCallBackRef.clear();
        }
        firstFrameCallBackRef = new SoftReference<>(callBack);
    }

    /**
     * Detaches the stream from this sink before releasing the EGL surface and renderer, so no
     * frame is forwarded into a released renderer. Returning false tells TextureView that the
     * SurfaceTexture is not released by the framework after this call.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        AuthLogger.print("tracer", "KKTextureRenderer:onSurfaceTextureAvailable:" + "onSurfaceTextureDestroyed" + ";page=" + this.page + ";position=" + this.position + ";surface=" + texture + ";time=" + System.currentTimeMillis());
        this.ready = false;
        this.disposed = true;
        if (this.streamRenderer != null) {
            if (this.stream != null) {
                this.stream.detach(this);
            }
            this.streamRenderer.releaseEglSurface();
            this.streamRenderer.release();
        }
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {

    }


    public KKStreamInfo getKKStreamInfo() {
        return streamInfo;
    }

    public Stream getStream() {
        return stream;
    }

    /**
     * Registers for camera status changes and picks the local stream for a local source, otherwise
     * the remote stream, which may be null; remote sources also start a subscription.
     */
    public void setKKStreamInfo(KKStreamInfo streamInfo) {
        AuthLogger.print("tracer", "KKTextureRenderer:setKKStreamInfo:page=" + page + ";position=" + position);
        this.streamInfo = streamInfo;
        streamInfo.setCameraStatusCallBack(this);
        setStream(streamInfo.isLocalStream() ? streamInfo.getLocalStream() :
                (streamInfo.getRemoteStream() != null ? streamInfo.getRemoteStream() : null));
        if (!streamInfo.isLocalStream()) {
            subscribeRemoteStream();
        }
    }

    /**
     * Does nothing without a remote stream. If already subscribed it only marks the start flag.
     * Otherwise it registers for onSubscribe and issues a request only when none is pending, so
     * repeated calls while REQUESTING do not send duplicates. Attaching happens later, in
     * onSurfaceTextureAvailable or onSubscribe.
     */
    public final void subscribeRemoteStream() {
        if (streamInfo.getRemoteStream() == null) {
            return;
        }
        streamInfo.setStartSubscribe(true);
        if (streamInfo.getStreamStatus() != ConferenceStatus.RequestState.SUCCESSFUL) {
            streamInfo.addSubscribeCallBack(this);
            if (streamInfo.getStreamStatus() != ConferenceStatus.RequestState.REQUESTING) {
                ConferenceManager.getInstance().subscribeCameraStream(streamInfo).subscribe(new DisposeOnNextObserver());
            }
        }
    }

    /**
     * Needs streamRenderer, which exists only after the surface has become available.
     */
    public void setMirror(boolean mirror) {
        this.streamRenderer.setMirror(mirror);
    }

    /**
     * Does nothing without a stream. When asyn is true, the work is deferred through the Observable
     * pipeline. Only the synchronous path calls enableRemoteVideo. Exceptions thrown while setting
     * up are logged, not rethrown.
     */
    public void attach(final boolean asyn) {
        if (stream == null)
            return;
        try {
            if (asyn)
                Observable.just("").observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String o) throws Exception {
                        // Copying the field lets the code lock and attach the same object even if
                        // detach nulls the field concurrently.
                        final Stream current = stream;
                        if (current == null) {
                            return;
                        }
                        synchronized (current) {
                            // Rechecks under the lock that the stream was not cleared or replaced
                            // while the task waited for the io thread.
                            if (stream == current) {
                                attached = true;
                                AuthLogger.print("tracer", "KKTextureRenderer:attach:page=" + page + ";position=" + position);
                                ready = false;
                                current.attach(KKTextureRenderer.this);
                            }
                        }
                    }
                });
            else
                synchronized (stream) {
                    if (stream != null) {
                        attached = true;
                        AuthLogger.print("tracer", "KKTextureRenderer:attach:page=" + page + ";position=" + position);
                        ready = false;
                        // Only this synchronous path enables remote video before attaching.
                        streamInfo.enableRemoteVideo();
                        stream.attach(KKTextureRenderer.this);
                    }
                }
        } catch (Exception ie) {
            AuthLogger.print("tracer", "KKTextureRenderer:attach:Fail:page=" + page + ";position=" + position);
            ie.printStackTrace();
        }
    }

    /**
     * Disposes the stream info only for a successfully subscribed remote stream that is not a
     * screen stream; this view's renderer and attachment are left as they are.
     */
    public void releaseRemoteStream() {
        if (streamInfo != null && streamInfo.getRemoteStream() != null) {
            if (streamInfo.getStreamStatus() == ConferenceStatus.RequestState.SUCCESSFUL && !streamInfo.isLocalStream() && !streamInfo.isScreenStream()) {
                streamInfo.dispose();
            }

        }
    }

    /**
     * Does nothing unless a stream is set and attached. Under a lock on the stream it clears
     * attached, detaches this sink and nulls the field, so later attach calls do nothing until
     * setKKStreamInfo sets a stream again.
     */
    public final void detach(final boolean asyn) {
        if (stream == null)
            return;
        if (attached == false)
            return;
        try {
            AuthLogger.print("tracer", "KKTextureRenderer:detach:page=" + page + ";position=" + position);
            if (asyn)
                Observable.just("").observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String o) throws Exception {
                        synchronized (stream) {
                            if (stream != null) {
                                attached = false;
                                stream.detach(KKTextureRenderer.this);
                                stream = null;
                            }
                        }
                    }
                });
            else
                synchronized (stream) {
                    if (stream != null) {
                        attached = false;
                        stream.detach(KKTextureRenderer.this);
                        stream = null;
                    }
                }
        } catch (Exception ie) {
            AuthLogger.print("tracer", "KKTextureRenderer:detach:Fail:page=" + page + ";position=" + position);
            ie.printStackTrace();
        }
    }

    /**
     * Returns early without a stream or without any local or remote stream in the info. Otherwise,
     * on an io thread, it first detaches synchronously and then releases the EGL surface and
     * renderer, so frames stop before the surface goes away.
     */
    public void dispose() {
        if (stream == null)
            return;
        if (streamInfo == null || (streamInfo.getRemoteStream() == null && streamInfo.getLocalStream() == null))
            return;
        AuthLogger.print("tracer", "KKTextureRenderer:dispose:page=" + page + ";position=" + position);
        Observable.just("").observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String o) throws Exception {
                detach(false);
                if (streamRenderer != null) {
                    disposed = true;
                    streamRenderer.releaseEglSurface();
                    streamRenderer.release();
                }
            }
        });
    }

    @Override
    public void onDisposeRequested() {
        dispose();
    }


    @Override
    public void onCameraStatusChanged() {
        AuthLogger.print("tracer", "KKTextureRenderer:onCameraStatusChanged:position=" + position);
        if (streamRenderer == null) {
            return;
        }
        if (ready) {
            return;
        }
        if (disposed) {
            return;
        }
        setMirror(streamInfo.isFrontCamera());
    }


    @Override
    public void onFirstFrameRendered() {
        AuthLogger.print("tracer", "KKTextureRenderer:onFirstFrameRendered");
        // Callback and resolution work run on the main thread. For example, with resolutionWidth
        // still 0 and a last frame rotated to 720x1280, the fields become 720 and 1280 and the
        // listener gets those values. After setResolution(1280, 720), nothing changes.
        Observable.just("").observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (firstFrameCallBackRef != null) {
                    if (firstFrameCallBackRef.get() != null) {
                        firstFrameCallBackRef.get().onFirstFrameRendered(streamInfo);
                    }
                }
                if (resolutionWidth == 0 || resolutionHeight == 0) {
                    if (lastFrame != null) {
                        resolutionWidth = lastFrame.getRotatedWidth();
                        resolutionHeight = lastFrame.getRotatedHeight();
                        if (resolutionWidth > 0 && resolutionHeight > 0) {
                            if (KKTextureRenderer.this.resolutionListener != null) {
                                KKTextureRenderer.this.resolutionListener.onResolutionChanged(resolutionWidth, resolutionHeight);
                            }
                        }
                    }
                }
            }
        });

        // The debug text is set on the thread that reported the first frame, not through the
        // main-thread hop above.
        if (debugView != null) {
            debugView.setText("p=" + position + (getVisibility() == View.VISIBLE ? ";可见" : ";不可见") +
                    ";" + (stream != null ? "有流" : "无流") + (lastFrame != null ? ";有帧" : ";无帧"));
        }
    }


    @Override
    public void onFrame(VideoFrame frame) {
        // The first interval is measured from zero, because lastFrameTime starts at 0; later ones
        // give the milliseconds between frames.
        lastFrame = frame;
        long countTime = (System.currentTimeMillis() - lastFrameTime);
        lastFrameTime = System.currentTimeMillis();
        streamRenderer.onFrame(frame);
        AuthLogger.print("tracer", "KKTextureRenderer_onFrame_h=" + lastFrame.getRotatedHeight() + ";w=" + lastFrame.getRotatedWidth() + ";inter=" + countTime + ";page=" + page + ";position=" + position);

    }

    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        AuthLogger.print("tracer", "KKTextureRenderer:onFrameResolutionChanged：" + "videoWidth="
                + videoWidth + ";videoHeight=" + videoHeight + ";rotation=" + rotation);
        // 90 and 270 degree rotations swap width and height
        final int rotatedWidth = rotation != 0 && rotation != 180 ? videoHeight : videoWidth;
        final int rotatedHeight = rotation != 0 && rotation != 180 ? videoWidth : videoHeight;
        this.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AuthLogger.print("tracer", "KKTextureRenderer:onFrameResolutionChanged：" + "rotatedFrameWidth="
                        + rotatedFrameWidth + ";rotatedFrameHeight=" + rotatedFrameHeight + ";");
                KKTextureRenderer.this.rotatedFrameWidth = rotatedWidth;
                KKTextureRenderer.this.rotatedFrameHeight = rotatedHeight;
                KKTextureRenderer.this.requestLayout();
            }
        });
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        AuthLogger.print("tracer", "KKTextureRenderer:onLayout_left=" + left + ";top=" + top + ";right=" + right + ";bottom="
                + bottom + ";changed=" + changed);
        if (this.streamRenderer != null) {
            // Gives the renderer the view's width over height, for example 1080x1920 gives 0.5625;
            // the float division yields infinity rather than an exception when the height is zero.
            this.streamRenderer.setLayoutAspectRatio((float) (right - left) / (float) (bottom - top));
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        ThreadUtils.checkIsOnMainThread();
        // The layout measure combines the measure specs with the rotated frame size and the
        // scaling types set in the constructor.
        Point size = layoutMeasure.measure(widthSpec, heightSpec, this.rotatedFrameWidth, this.rotatedFrameHeight);
        this.setMeasuredDimension(size.x, size.y);
    }

    @Override
    public void onSubscribe(ConferenceStatus.RequestState state) {
        if (streamInfo == null) {
            return;
        }
        AuthLogger.print("tracer", "KKTextureRenderer" + ":onSubscribe_page=" + page + ";position" + "=" + this.position + ";getStreamStatus=" + streamInfo.getStreamStatus());
        streamInfo.setStreamStatus(state);
        if (state == ConferenceStatus.RequestState.SUCCESSFUL && surfaceTexture != null) {
            attach(true);
        }
    }

    /**
     * Called on the main thread with this view's stream info once the first frame is drawn.
     */
    public interface FirstFrameRenderedCallBack {
        void onFirstFrameRendered(KKStreamInfo streamInfo);
    }

}
