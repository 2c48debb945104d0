/*
 * Shows a WebRTC video stream on a SurfaceView and lets the user drag, pinch-zoom and double-tap
 * the view by laying it out again with new bounds. Frames come in through onFrame, which keeps the
 * latest frame and its time and passes it to eglRenderer, which does the GL drawing. Renderer
 * events are forwarded to mRendererEvents and then handled on the main thread to update frame
 * size, surface size and the ResolutionListener. Touch gestures run only after initScaleDetector:
 * handleTouchEvent covers taps and drags, PinchZoomListener covers scaling. Every move goes
 * through setBounds, whose cur bounds onLayout puts back. The origin bounds are captured at the
 * first layout and cleared by modeChanged.
 */
package com.raldetra.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.raldetra.model.KKStreamInfo;

import app.common.AuthLogger;
import app.common.density.DensityUtil;
import app.conference2.ConferenceViewController;
import app.conference.gesture.ZoomHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.webrtc.EglBase;
import org.webrtc.GlRectDrawer;
import org.webrtc.Logging;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceEglRenderer;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

import owt.base.Stream;

public class KKSurfaceViewRenderer extends SurfaceView implements SurfaceHolder.Callback, VideoSink, RendererCommon.RendererEvents, KKStreamInfo.CameraStatusCallBack {
    /**
     * Per-edge distances from the saved bounds to the origin bounds; animateRestore scales them by
     * the animation fraction.
     */
    public int deltaBottom;
    public int deltaLeft;
    public int deltaRight;
    public int deltaTop;
    /**
     * Position of the first finger at ACTION_DOWN and of the second at ACTION_POINTER_DOWN; their
     * midpoint becomes the pinch centre.
     */
    public float downFinger1X;
    public float downFinger1Y;
    public float downFinger2X;
    public float downFinger2Y;
    /**
     * Where ACTION_DOWN landed. MotionEvent coordinates are relative to this view, and a drag
     * moves the view itself, so the displacement from this point acts as the finger's movement
     * since the last move was applied.
     */
    public float downX;
    public float downY;
    /**
     * Latest frame passed to onFrame. onFirstFrameRendered takes its resolution from it, and
     * setTopOffset does nothing while it is null.
     */
    public VideoFrame mCurrFrame;
    /**
     * Wall-clock milliseconds of the last onFrame call, used for the logged gap between frames.
     */
    public long mLastFrameTime;
    public RendererCommon.RendererEvents mRendererEvents;
    public KKStreamInfo mStreamInfo;
    public ScreenShotView mivScreenShot;
    public int resolutionHeight;
    public int resolutionWidth;
    /**
     * Also registered as a SurfaceHolder callback in both constructors, so it follows the surface
     * lifecycle alongside this view.
     */
    public SurfaceEglRenderer eglRenderer = new SurfaceEglRenderer("SurfaceViewRenderer");
    public Stream stream;
    /**
     * Size last passed to setFixedSize. surfaceCreated sets both to 0 so that the next
     * updateSurfaceSize applies its size again.
     */
    public int surfaceWidth;
    public int surfaceHeight;
    /**
     * Turns the measure specs and the frame size into the measured size, according to the scaling
     * type.
     */
    public final RendererCommon.VideoLayoutMeasure layoutMeasure = new RendererCommon.VideoLayoutMeasure();
    /**
     * Rotated frame size, written on the main thread by onFrameResolutionChanged. It stays 0 until
     * the first change and initialize resets it.
     */
    public int frameWidth;
    public int frameHeight;
    public boolean hardwareScalerEnabled;
    public boolean pendingRelayout;
    /**
     * Set by release or setDestroy. While true, camera mirroring and showScreenShot do nothing.
     */
    public boolean destroyed;
    /**
     * Set on an ACTION_UP that follows the previous tap within 250 ms. The pending single-tap
     * timer reads it after its delay and stays silent when it is true.
     */
    public boolean quickTap;
    /**
     * Becomes true as soon as two pointers are seen and is cleared on ACTION_UP. While true, drags
     * are ignored and only onScale acts.
     */
    public boolean multiTouch;
    public boolean dragged;
    /**
     * Bounds from the first layout after construction or modeChanged; -1 means not yet captured.
     * Restore and shrink-past-original snap back to these.
     */
    public int originLeft;
    public int originRight;
    public int originTop;
    public int originBottom;
    /**
     * Bounds last applied through setBounds. onLayout forces the view back to them whenever the
     * parent lays it out elsewhere.
     */
    public int curLeft;
    public int curRight;
    public int curTop;
    public int curBottom;
    /**
     * Snapshot of the bounds when an animation starts; every animation update offsets from these,
     * not from the moving view.
     */
    public int savedLeft;
    public int savedRight;
    public int savedTop;
    public int savedBottom;
    public int layoutCenterX;
    public int layoutCenterY;
    public ScaleGestureDetector scaleDetector;
    /**
     * Midpoint of the two fingers when the second one touches, given to gestureHelper as the scale
     * centre.
     */
    public float touchCenterX;
    public float touchCenterY;
    /**
     * Width divided by height from modeChanged; 0 until then. The zoom code divides horizontal
     * growth by it to get vertical growth.
     */
    public float aspectRatio;
    /**
     * Time of ACTION_DOWN, used to tell a short press (under 100 ms) from a deliberate drag.
     */
    public long downTime;
    /**
     * Time of the last counted tap; an ACTION_UP within 250 ms of it counts as a double tap.
     */
    public long lastTapTime;
    public ZoomHelper gestureHelper;
    public int slideDistance;
    public boolean useLittleResolution;
    public ResolutionListener resolutionListener;
    /**
     * Set by onLayout when a bound lies beyond the screen limits and cleared on ACTION_DOWN. A
     * drag ending within 10 px of such an edge snaps to it.
     */
    public boolean atRightEdge;
    public boolean atBottomEdge;
    public boolean atTopEdge;
    public SingleTapListener singleTapListener;
    public float touchSlop;
    /**
     * Size at the first layout. A width above it means the view is zoomed, which enables dragging
     * and double-tap restore.
     */
    public int initialWidth;
    public int initialHeight;
    public boolean atLeftEdge;
    /**
     * Screen limits used for edge checks. modeChanged swaps the two screen measures in landscape.
     */
    public int maxRight;
    public int maxBottom;
    /**
     * When true, handleTouchEvent decides whether the parent may intercept moves, based on zoom
     * state and press duration.
     */
    public boolean needCheckParent;

    /**
     * Receives the stream info with a resolution: the rotated frame size from onFirstFrameRendered
     * or the unrotated size from onFrameResolutionChanged.
     */
    public interface ResolutionListener {
        void onResolutionChanged(KKStreamInfo streamInfo, int resolutionWidth, int resolutionHeight);
    }

    /**
     * Called on the main thread for a tap not followed by a second tap within 250 ms.
     */
    public interface SingleTapListener {
        void onSingleTapUp();
    }

    /**
     * A -1 in the origin and cur bounds marks them as not captured, so the first onLayout records
     * them. scaleDetector is not created here, so touches use the default View handling until
     * initScaleDetector.
     */
    public KKSurfaceViewRenderer(Context context) {
        super(context);
        this.originLeft = -1;
        this.originRight = -1;
        this.originTop = -1;
        this.originBottom = -1;
        this.curLeft = -1;
        this.curRight = -1;
        this.curTop = -1;
        this.curBottom = -1;
        this.savedLeft = 0;
        this.savedRight = 0;
        this.savedTop = 0;
        this.savedBottom = 0;
        this.resolutionWidth = 0;
        this.resolutionHeight = 0;
        this.aspectRatio = 0.0f;
        this.touchSlop = ViewConfiguration.getTouchSlop();
        this.maxRight = DensityUtil.screenWidth;
        this.maxBottom = DensityUtil.screenHeight;
        getHolder().addCallback(this);
        getHolder().addCallback(this.eglRenderer);
        this.gestureHelper = new ZoomHelper(this);
    }

    /**
     * Same setup as the one-argument constructor, used when the view is inflated with XML
     * attributes.
     */
    public KKSurfaceViewRenderer(Context context, AttributeSet attributes) {
        super(context, attributes);
        this.originLeft = -1;
        this.originRight = -1;
        this.originTop = -1;
        this.originBottom = -1;
        this.curLeft = -1;
        this.curRight = -1;
        this.curTop = -1;
        this.curBottom = -1;
        this.savedLeft = 0;
        this.savedRight = 0;
        this.savedTop = 0;
        this.savedBottom = 0;
        this.resolutionWidth = 0;
        this.resolutionHeight = 0;
        this.aspectRatio = 0.0f;
        this.touchSlop = ViewConfiguration.getTouchSlop();
        this.maxRight = DensityUtil.screenWidth;
        this.maxBottom = DensityUtil.screenHeight;
        getHolder().addCallback(this);
        getHolder().addCallback(this.eglRenderer);
        this.gestureHelper = new ZoomHelper(this);
    }

    public VideoFrame getCurrframe() {
        return this.mCurrFrame;
    }

    public ScreenShotView getIv_screenshot() {
        return this.mivScreenShot;
    }

    public KKStreamInfo getKKStreamInfo() {
        return this.mStreamInfo;
    }

    public long getLastFrameTime() {
        return this.mLastFrameTime;
    }

    public int getResolutionHeight() {
        return this.resolutionHeight;
    }

    public Stream getStream() {
        return this.stream;
    }

    @Override
    public void onAttachedToWindow() {
        AuthLogger.log("jusng", "KKSurfaceViewRenderer:onAttachedToWindow:isUseLittleResolution=" + this.useLittleResolution);
        super.onAttachedToWindow();
    }

    /**
     * mStreamInfo calls this after setKKStreamInfo registers the view; it mirrors the picture when
     * the stream reports a front camera.
     */
    @Override
    public void onCameraStatusChanged() {
        if (this.eglRenderer != null && !this.destroyed) {
            this.eglRenderer.setMirror(this.mStreamInfo.isFrontCamera());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        AuthLogger.log("jusng", "KKSurfaceViewRenderer:onDetachedFromWindow:isUseLittleResolution=" + this.useLittleResolution);
        super.onDetachedFromWindow();
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logging.d("jusng", "SurfaceViewRenderer:canvas=: " + canvas);
    }

    /**
     * Called by eglRenderer, because initialize passes this view as its RendererEvents. The event
     * is forwarded first, then the resolution fallback runs on the main thread.
     */
    @Override // org.webrtc.RendererCommon.RendererEvents
    public void onFirstFrameRendered() {
        AuthLogger.log("jusng", "KKSurfaceViewRenderer:onFirstFrameRendered");
        if (this.mRendererEvents != null) {
            this.mRendererEvents.onFirstFrameRendered();
        }
        // The single emission is delivered on the main thread, so the resolution fields and the
        // listener are touched there. Example: with a resolution of 0x0 and a current frame
        // rotated to 720x1280, the fields become 720x1280 and the listener is told.
        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String str) throws Exception {
                // Take the resolution from the current frame if it is not known yet
                if ((KKSurfaceViewRenderer.this.resolutionWidth == 0 || KKSurfaceViewRenderer.this.resolutionHeight == 0) && KKSurfaceViewRenderer.this.mCurrFrame != null) {
                    KKSurfaceViewRenderer.this.resolutionWidth = KKSurfaceViewRenderer.this.mCurrFrame.getRotatedWidth();
                    KKSurfaceViewRenderer.this.resolutionHeight = KKSurfaceViewRenderer.this.mCurrFrame.getRotatedHeight();
                    if (KKSurfaceViewRenderer.this.resolutionWidth > 0 && KKSurfaceViewRenderer.this.resolutionHeight > 0 && KKSurfaceViewRenderer.this.resolutionListener != null) {
                        KKSurfaceViewRenderer.this.resolutionListener.onResolutionChanged(KKSurfaceViewRenderer.this.mStreamInfo, KKSurfaceViewRenderer.this.resolutionWidth, KKSurfaceViewRenderer.this.resolutionHeight);
                    }
                }
            }
        });
    }

    @Override // org.webrtc.VideoSink
    public void onFrame(VideoFrame frame) {
        this.mCurrFrame = frame;
        long inter = System.currentTimeMillis() - KKSurfaceViewRenderer.this.mLastFrameTime;
        AuthLogger.log("jusng", "KKSurfaceViewRenderer_onFrame_getHeight=" + this.mCurrFrame.getRotatedHeight() + ";getWidth()=" + this.mCurrFrame.getRotatedWidth() + ";getRotation=" + this.mCurrFrame.getRotation() + ";inter=" + inter);
        this.mLastFrameTime = System.currentTimeMillis();
        this.eglRenderer.onFrame(frame);
    }

    @Override // org.webrtc.RendererCommon.RendererEvents
    public void onFrameResolutionChanged(final int videoWidth, final int videoHeight, int rotation) {
        AuthLogger.log("jusng", "KKSurfaceViewRenderer:onFrameResolutionChanged：videoWidth=" + videoWidth + ";videoHeight=" + videoHeight + ";rotation=" + rotation);
        if (this.mRendererEvents != null) {
            this.mRendererEvents.onFrameResolutionChanged(videoWidth, videoHeight, rotation);
        }
        // Swaps the sides for quarter turns. Example: 640x480 at rotation 90 gives frameWidth 480
        // and frameHeight 640.
        final int rotatedWidth = (rotation == 0 || rotation == 180) ? videoWidth : videoHeight;
        final int rotatedHeight = (rotation == 0 || rotation == 180) ? videoHeight : videoWidth;
        // Deferred to the main thread because updateSurfaceSize checks for it and requestLayout
        // must run there. The new frame size then feeds onMeasure.
        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String str) throws Exception {
                KKSurfaceViewRenderer.this.frameWidth = rotatedWidth;
                KKSurfaceViewRenderer.this.frameHeight = rotatedHeight;
                KKSurfaceViewRenderer.this.updateSurfaceSize();
                KKSurfaceViewRenderer.this.requestLayout();
            }
        });
        // The listener gets the unrotated size. resolutionWidth and resolutionHeight are not
        // changed here, so the comparison is against values from setResolution or
        // onFirstFrameRendered.
        if (videoWidth > 0 && videoHeight > 0 && (videoWidth != this.resolutionWidth || videoHeight != this.resolutionHeight)) {
            Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String str) throws Exception {
                    if (KKSurfaceViewRenderer.this.resolutionListener != null) {
                        KKSurfaceViewRenderer.this.resolutionListener.onResolutionChanged(KKSurfaceViewRenderer.this.mStreamInfo, videoWidth, videoHeight);
                    }
                }
            });
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        AuthLogger.log("jusng", "KKSurfaceViewRenderer:onLayout_left=" + left + ";top=" + top + ";right=" + right + ";bottom=" + bottom + ";changed=" + changed);
        ThreadUtils.checkIsOnMainThread();
        if (this.useLittleResolution) {
            // In little-resolution mode the renderer crops to the view's shape. Example: 360x640
            // bounds give 0.5625.
            this.eglRenderer.setLayoutAspectRatio((float) (right - left) / (bottom - top));
        }
        // The first layout defines the original bounds of the view
        if (this.originLeft == -1 && this.originRight == -1) {
            this.originLeft = left;
            this.curLeft = this.originLeft;
            this.originRight = right;
            this.curRight = this.originRight;
            this.originBottom = bottom;
            this.curBottom = this.originBottom;
            this.originTop = top;
            this.curTop = this.originTop;
            // getWidth and getHeight already reflect these new bounds, so initialWidth and
            // initialHeight match the captured origin.
            this.layoutCenterX = getWidth() / 2;
            this.layoutCenterY = getHeight() / 2;
            this.initialWidth = getWidth();
            this.initialHeight = getHeight();
        }
        // A bound past the screen limit marks that edge as reachable, which lets the drag code
        // snap exactly to it.
        if (left < 0) {
            this.atLeftEdge = true;
        }
        if (right > this.maxRight) {
            this.atRightEdge = true;
        }
        if (top < 0) {
            this.atTopEdge = true;
        }
        if (bottom > this.maxBottom) {
            this.atBottomEdge = true;
        }
        if (this.pendingRelayout) {
            this.pendingRelayout = false;
            if (this.curLeft != -1 && getWidth() != this.initialWidth) {
                setBounds(this.curLeft, this.curTop, this.curRight, this.curBottom);
            }
        }
        // Requires RelativeLayout.LayoutParams; with other params this cast throws. A zoomed view
        // drops any positive top margin so the margin does not shift it further.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if (layoutParams.topMargin > 0 && getWidth() > this.initialWidth) {
            layoutParams.topMargin = 0;
            setLayoutParams(layoutParams);
        }
        // Keep the bounds set by dragging or zooming when the parent lays out again
        if (left != this.curLeft || top != this.curTop || right != this.curRight || bottom != this.curBottom) {
            // Right after capture, cur equals the given bounds, so this fires only after a drag,
            // zoom or offset. Until modeChanged clears the bounds, any later size the parent picks
            // is overridden.
            setBounds(this.curLeft, this.curTop, this.curRight, this.curBottom);
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        ThreadUtils.checkIsOnMainThread();
        Point point = this.layoutMeasure.measure(widthSpec, heightSpec, this.frameWidth, this.frameHeight);
        setMeasuredDimension(point.x, point.y);
        logDebug("onMeasure(). New size: " + point.x + "x" + point.y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.scaleDetector != null) {
            handleTouchEvent(motionEvent);
            return this.scaleDetector.onTouchEvent(motionEvent);
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        AuthLogger.log("jusng", "KKSurfaceViewRenderer:onWindowVisibilityChanged:isUseLittleResolution=" + this.useLittleResolution + ";visibility=" + visibility);
    }

    public void setCurrframe(VideoFrame videoFrame) {
        this.mCurrFrame = videoFrame;
    }

    public void setDestroy(boolean destroy) {
        this.destroyed = destroy;
    }

    /**
     * Recomputes the surface size at once, because the flag chooses between a fixed resolution and
     * a size cropped to the frame.
     */
    public void setEnableHardwareScaler(boolean enabled) {
        ThreadUtils.checkIsOnMainThread();
        this.hardwareScalerEnabled = enabled;
        updateSurfaceSize();
        AuthLogger.log("jusng", "KKSurfaceViewRenderer:setEnableHardwareScaler");
    }

    public void setFpsReduction(float fpsReduction) {
        this.eglRenderer.setFpsReduction(fpsReduction);
    }

    public void setIv_screenshot(ScreenShotView imageView) {
    }

    /**
     * Registers this view for camera changes, so streamInfo must be non-null.
     */
    public void setKKStreamInfo(KKStreamInfo streamInfo) {
        this.mStreamInfo = streamInfo;
        this.mStreamInfo.setCameraStatusCallBack(this);
        showScreenShot();
    }

    /**
     * Replays a held frame through onFrame, which also updates mCurrFrame and mLastFrameTime; null
     * is ignored.
     */
    public void setLastFrame(VideoFrame videoFrame) {
        if (videoFrame != null) {
            onFrame(videoFrame);
        }
    }

    public void setLastFrameTime(long lastFrameTime) {
        this.mLastFrameTime = lastFrameTime;
    }

    public void setLayoutAspectRatio(float layoutAspectRatio) {
        this.eglRenderer.setLayoutAspectRatio(layoutAspectRatio);
    }

    public void setMirror(boolean mirror) {
        this.eglRenderer.setMirror(mirror);
    }

    public void setNeedCheckParent(boolean needCheckParent) {
        this.needCheckParent = needCheckParent;
    }

    public void setOnResolutionCallBack(ResolutionListener callBack) {
        this.resolutionListener = callBack;
    }

    public void setOnSingleTapUpCallBack(SingleTapListener callBack) {
        this.singleTapListener = callBack;
    }

    /**
     * Requests layout so onMeasure runs again with the new scaling type.
     */
    public void setScalingType(RendererCommon.ScalingType scalingType) {
        ThreadUtils.checkIsOnMainThread();
        this.layoutMeasure.setScalingType(scalingType);
        requestLayout();
        AuthLogger.log("jusng", "KKSurfaceViewRenderer:setScalingType");
    }

    public void setStream(Stream conferenceStream) {
        this.stream = conferenceStream;
    }

    public void setUseLittleResolution(boolean useLittleResolution) {
        this.useLittleResolution = useLittleResolution;
    }

    public boolean isDestroyed() {
        return this.destroyed;
    }

    public final void logDebug(String message) {
        Logging.d("SurfaceViewRenderer", "SurfaceViewRenderer: " + message);
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Clearing the recorded size makes the next comparison in updateSurfaceSize see a change and
     * call setFixedSize on the new surface.
     */
    @Override // android.view.SurfaceHolder.Callback
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        ThreadUtils.checkIsOnMainThread();
        this.surfaceHeight = 0;
        this.surfaceWidth = 0;
        updateSurfaceSize();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Euclidean length. Example: 3 and 4 give 5.
     */
    public final float distance(float dx, float dy) {
        return (float) Math.sqrt((dx * dx) + (dy * dy));
    }

    // Reports a single tap after the double tap window has passed without a second tap
    public final void scheduleSingleTap() {
        // The timer fires on the computation scheduler after 250 ms, reads quickTap there and then
        // switches to the main thread. Example: an up at t=0 schedules this; a second up at t=180
        // sets quickTap, so at t=250 nothing is reported.
        Observable.timer(250L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long l) throws Exception {
                if (!KKSurfaceViewRenderer.this.quickTap) {
                    Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String str) throws Exception {
                            if (KKSurfaceViewRenderer.this.singleTapListener != null) {
                                KKSurfaceViewRenderer.this.singleTapListener.onSingleTapUp();
                            }
                        }
                    });
                }
            }
        });
    }

    // Handles taps, double taps and dragging of the zoomed view
    public final void handleTouchEvent(MotionEvent motionEvent) {
        // Action values follow MotionEvent: 0 down, 1 up, 2 move, 5 pointer down, 6 pointer up.
        int actionMasked = motionEvent.getActionMasked();
        int pointerCount = motionEvent.getPointerCount();
        // Once set, multiTouch stays true through the rest of the gesture, even after a finger
        // lifts, until ACTION_UP.
        if (pointerCount == 2) {
            this.multiTouch = true;
        }
        switch (actionMasked) {
            case 0:
                this.dragged = false;
                this.downFinger1X = motionEvent.getX(0);
                this.downFinger1Y = motionEvent.getY(0);
                this.downX = motionEvent.getX();
                this.downY = motionEvent.getY();
                AuthLogger.log("jusng", "onTouchEvent:ACTION_DOWN:downFinger1X=" + this.downFinger1X + ";downFinger1Y=" + this.downFinger1Y + ";downX=" + this.downX + ";downY=" + this.downY);
                this.downTime = System.currentTimeMillis();
                // Edge flags are cleared here so that only layouts during this gesture can enable
                // snapping.
                this.atLeftEdge = false;
                this.atBottomEdge = false;
                this.atTopEdge = false;
                this.atRightEdge = false;
                break;
            case 1:
                // Holds the current time only so the log has a value when a multi-touch gesture
                // skips the tap logic.
                long interval = System.currentTimeMillis();
                this.quickTap = false;
                if (!this.multiTouch) {
                    interval = System.currentTimeMillis() - this.lastTapTime;
                    // Example: ups at t=1000 and t=1200 give 200 ms, which is a double tap. A
                    // zoomed view animates back to the origin, and an unzoomed one zooms in.
                    if (interval < 250) {
                        this.quickTap = true;
                        if (getWidth() > this.initialWidth) {
                            animateRestore();
                        } else {
                            animateSnapBack();
                        }
                    } else if (!this.dragged) {
                        scheduleSingleTap();
                    } else {
                        // The end of a drag returns early, so lastTapTime is not updated and a
                        // quick tap afterwards does not count as a double tap.
                        return;
                    }
                    this.lastTapTime = System.currentTimeMillis();
                }
                this.dragged = false;
                this.multiTouch = false;
                AuthLogger.log("jusng", "onTouchEvent:ACTION_UP:interval=" + interval);
                break;
            case 2:
                if (this.multiTouch) {
                    return;
                }
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                float distanceX = x - this.downX;
                float distanceY = y - this.downY;
                float moveDistance = distance(distanceX, distanceY);
                boolean beyondSlop = Math.abs(distanceX) > this.touchSlop || Math.abs(distanceY) > this.touchSlop;
                // Any axis above the slop also makes the distance exceed it, so in practice only
                // beyondSlop decides. Example: with slop 8, dx=6 and dy=6 give a distance of 8.49,
                // which still counts as within slop.
                if (moveDistance <= this.touchSlop || !beyondSlop) {
                    // For a zoomed view the gesture is claimed from the parent even before it
                    // moves past the slop, so the parent cannot start scrolling.
                    if (this.needCheckParent && getWidth() > this.initialWidth && getHeight() > this.initialHeight) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    } else {
                        return;
                    }
                } else {
                    if (this.needCheckParent) {
                        long pressDuration = System.currentTimeMillis() - this.downTime;
                        AuthLogger.log("jusng", "onTouchEvent:ACTION_UP:interval=" + pressDuration);
                        // A fast flick on an unzoomed view goes to the parent; on a zoomed view it
                        // is claimed, but this event does not move the view.
                        if (pressDuration < 100) {
                            if (getWidth() > this.initialWidth && getHeight() > this.initialHeight) {
                                getParent().requestDisallowInterceptTouchEvent(true);
                                break;
                            } else {
                                getParent().requestDisallowInterceptTouchEvent(false);
                                return;
                            }
                        } else if (getWidth() > this.initialWidth) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    // An unzoomed view never moves, so the parent is allowed to handle the
                    // gesture.
                    if (getWidth() <= this.initialWidth) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return;
                    }
                    this.dragged = true;
                    int moveX = (int) distanceX;
                    int moveY = (int) distanceY;
                    AuthLogger.log("jusng", "drag:moveX=" + moveX + ";moveY=" + moveY + ";currX=" + x + ";currY=" + y + ";downX=" + this.downX + ";downY=" + this.downY);
                    int currentLeft = getLeft();
                    int currentRight = getRight();
                    int currentTop = getTop();
                    int currentBottom = getBottom();
                    // Candidate bounds shifted by the whole displacement; the edge checks below
                    // may undo each axis.
                    int left = currentLeft + moveX;
                    int top = currentTop + moveY;
                    int right = currentRight + moveX;
                    int bottom = currentBottom + moveY;
                    // Undo the move on an axis when it would uncover an edge of the screen
                    if (Math.abs(moveX) > 0) {
                        if (moveX > 0) {
                            // Moving right is undone if the left edge would enter the screen.
                            // Example: left -30 with moveX 40 gives 10, which goes back to -30.
                            // After that, a left within 10 px of 0 on a marked edge is set to
                            // exactly 0 and right is shifted to match.
                            if (left >= 0) {
                                left -= moveX;
                                right -= moveX;
                            }
                            if (Math.abs(left) < 10 && this.atLeftEdge) {
                                right -= left;
                                left = 0;
                            }
                        } else {
                            // Mirror of the left case: moving left is undone if the right edge
                            // would come inside maxRight, with the same 10 px snap to maxRight.
                            if (right <= this.maxRight) {
                                left -= moveX;
                                right -= moveX;
                            }
                            if (Math.abs(Math.abs(right) - this.maxRight) < 10 && this.atRightEdge) {
                                left += this.maxRight - right;
                                right = this.maxRight;
                            }
                        }
                    }
                    if (Math.abs(moveY) > 0) {
                        if (moveY > 0) {
                            // Same rule vertically: top must stay at or above 0 and bottom at or
                            // below maxBottom, each snapping within 10 px on a marked edge.
                            if (top >= 0) {
                                top -= moveY;
                                bottom -= moveY;
                            }
                            if (Math.abs(top) < 10 && this.atTopEdge) {
                                bottom -= top;
                                top = 0;
                            }
                        } else {
                            if (bottom <= this.maxBottom) {
                                top -= moveY;
                                bottom -= moveY;
                            }
                            if (Math.abs(Math.abs(bottom) - this.maxBottom) < 10 && this.atBottomEdge) {
                                top += this.maxBottom - bottom;
                                bottom = this.maxBottom;
                            }
                        }
                    }
                    AuthLogger.log("jusng", "onTouchEvent:ACTION_MOVE:left=" + left + ";right=" + right + ";top=" + top + ";bottom=" + bottom + ";distanceX=" + distanceX + ";distanceY=" + distanceY + ";getWidth()=" + getWidth() + ";getHeight()=" + getHeight());
                    setBounds(left, top, right, bottom);
                    break;
                }
            case 5:
                // Midpoint of the first finger's down position and the second finger. Example:
                // (100,200) and (300,100) give (200,150). A third pointer leaves the centre
                // unchanged.
                if (pointerCount == 2) {
                    this.downFinger2X = motionEvent.getX(1);
                    this.downFinger2Y = motionEvent.getY(1);
                    this.touchCenterX = ((Math.abs(this.downFinger2X - this.downFinger1X) / 2.0f) + Math.min(this.downFinger1X, this.downFinger2X));
                    this.touchCenterY = ((Math.abs(this.downFinger2Y - this.downFinger1Y) / 2.0f) + Math.min(this.downFinger1Y, this.downFinger2Y));
                    this.gestureHelper.setScaleCenter(this.touchCenterX, this.touchCenterY);
                }
                AuthLogger.log("jusng", "onTouchEvent:ACTION_DOWN:downFinger2X=" + this.downFinger2X + ";downFinger2Y=" + this.downFinger2Y + ";touchCenterX=" + this.touchCenterX + ";touchCenterY=" + this.touchCenterY);
                break;
            case 6:
                AuthLogger.log("jusng", "onTouchEvent:ACTION_POINTER_UP");
                break;
        }
    }

    /**
     * Every move, zoom and animation goes through this method, so cur always holds what onLayout
     * must put back.
     */
    public void setBounds(int left, int top, int right, int bottom) {
        this.curLeft = left;
        this.curTop = top;
        this.curRight = right;
        this.curBottom = bottom;
        layout(left, top, right, bottom);
    }

    // Animates a zoomed view back to its original bounds
    public final void animateRestore() {
        this.savedLeft = getLeft();
        this.savedTop = getTop();
        this.savedRight = getRight();
        this.savedBottom = getBottom();
        // The deltas are recomputed only for a zoomed view; otherwise the previous deltas, or 0,
        // are reused.
        if (getWidth() > this.initialWidth) {
            this.deltaLeft = this.originLeft - this.savedLeft;
            this.deltaTop = this.originTop - this.savedTop;
            this.deltaRight = this.originRight - this.savedRight;
            this.deltaBottom = this.originBottom - this.savedBottom;
        }
        // Values 0 to 200 over 200 ms, divided by 200, give a fraction from 0 to 1. Example:
        // savedLeft -300 and originLeft 0 give deltaLeft 300, so left is -150 halfway through.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 200.0f).setDuration(200L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = ((Float) animation.getAnimatedValue()).floatValue() / 200.0f;
                KKSurfaceViewRenderer.this.setBounds(KKSurfaceViewRenderer.this.savedLeft + ((int) (KKSurfaceViewRenderer.this.deltaLeft * fraction)), KKSurfaceViewRenderer.this.savedTop + ((int) (KKSurfaceViewRenderer.this.deltaTop * fraction)), KKSurfaceViewRenderer.this.savedRight + ((int) (KKSurfaceViewRenderer.this.deltaRight * fraction)), KKSurfaceViewRenderer.this.savedBottom + ((int) (KKSurfaceViewRenderer.this.deltaBottom * fraction)));
            }
        });
        animator.start();
    }

    // Animates a zoom in around the current bounds
    public final void animateSnapBack() {
        this.savedLeft = getLeft();
        this.savedTop = getTop();
        this.savedRight = getRight();
        this.savedBottom = getBottom();
        // Each side moves out by up to half the initial width, so the width doubles. Example:
        // bounds 0..400 end at -200..600, and vertical growth is value divided by aspectRatio.
        this.slideDistance = this.initialWidth / 2;
        ValueAnimator animator = ValueAnimator.ofInt(0, this.slideDistance).setDuration(200L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = ((Integer) animation.getAnimatedValue()).intValue();
                int verticalValue = (int) (value / KKSurfaceViewRenderer.this.aspectRatio);
                int savedLeft = KKSurfaceViewRenderer.this.savedLeft - value;
                int savedRight = KKSurfaceViewRenderer.this.savedRight + value;
                int savedTop = KKSurfaceViewRenderer.this.savedTop - verticalValue;
                int savedBottom = verticalValue + KKSurfaceViewRenderer.this.savedBottom;
                // If the starting bounds are narrower than the original, the view jumps to the
                // origin bounds instead of growing from them.
                if (savedRight - savedLeft < KKSurfaceViewRenderer.this.initialWidth) {
                    KKSurfaceViewRenderer.this.setBounds(KKSurfaceViewRenderer.this.originLeft, KKSurfaceViewRenderer.this.originTop, KKSurfaceViewRenderer.this.originRight, KKSurfaceViewRenderer.this.originBottom);
                } else {
                    KKSurfaceViewRenderer.this.setBounds(savedLeft, savedTop, savedRight, savedBottom);
                }
            }
        });
        animator.start();
    }

    public void setResolution(int width, int height) {
        // Read by updateSurfaceSize for the fixed size, by onFirstFrameRendered to decide whether
        // to fill it in, and by onFrameResolutionChanged as the value to compare against.
        this.resolutionWidth = width;
        this.resolutionHeight = height;
        AuthLogger.log("jusng", "KKSurfaceViewRenderer:setResolution:resolutionWidth=" + this.resolutionWidth + ";resolutionHeight=" + this.resolutionHeight);
    }

    // Resets the stored bounds and swaps the screen limits for the new orientation
    public void modeChanged(int width, int height, ConferenceViewController.LayoutMode orientation) {
        // Example: 1280 by 720 gives 1.78. Clearing the origin and cur bounds makes the next
        // onLayout capture fresh bounds, including initialWidth and initialHeight.
        this.aspectRatio = (float) width / height;
        this.originLeft = -1;
        this.curLeft = -1;
        this.originRight = -1;
        this.curRight = -1;
        this.originTop = -1;
        this.curTop = -1;
        this.originBottom = -1;
        this.curBottom = -1;
        AuthLogger.log("jusng", "KKSurfaceViewRenderer:modeChanged:w=" + width + ";h=" + height);
        if (orientation == ConferenceViewController.LayoutMode.landscape) {
            this.maxRight = DensityUtil.screenHeight;
            this.maxBottom = DensityUtil.screenWidth;
        } else {
            this.maxBottom = DensityUtil.screenHeight;
            this.maxRight = DensityUtil.screenWidth;
        }
    }

    public final void showScreenShot() {
        if (this.mivScreenShot != null && !this.destroyed) {
            this.mivScreenShot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created by initScaleDetector. It turns pinch steps into new bounds through gestureHelper and
     * refuses to shrink the view below its origin bounds.
     */
    public class PinchZoomListener implements ScaleGestureDetector.OnScaleGestureListener {
        public PinchZoomListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (!KKSurfaceViewRenderer.this.multiTouch) {
                return false;
            }
            AuthLogger.log("jusng", "CustomSurfaceView==" + detector.getScaleFactor());
            int currentRight = getRight();
            float scaleFactor = detector.getScaleFactor();
            // Do not shrink below the original size
            if (scaleFactor < 1.0f && (getWidth() <= KKSurfaceViewRenderer.this.initialWidth || getHeight() <= KKSurfaceViewRenderer.this.initialHeight)) {
                // A view already smaller than the original is put back to the origin. Returning
                // false lets ScaleGestureDetector keep building up the factor.
                if (getWidth() < KKSurfaceViewRenderer.this.initialWidth || getHeight() < KKSurfaceViewRenderer.this.initialHeight) {
                    int mOriginLeft = KKSurfaceViewRenderer.this.originLeft;
                    int mOriginRight = KKSurfaceViewRenderer.this.originRight;
                    int mOriginTop = KKSurfaceViewRenderer.this.originTop;
                    int mOriginBottom = KKSurfaceViewRenderer.this.originBottom;
                    KKSurfaceViewRenderer.this.setBounds(mOriginLeft, mOriginTop, mOriginRight, mOriginBottom);
                }
                return false;
            }
            // Growth is the factor's excess times the right coordinate, not the width. Example:
            // factor 1.05 with right 1000 gives 50, and with aspectRatio 1.78 the height grows by
            // 28.
            int deltaWidth = (int) ((scaleFactor - 1.0f) * currentRight);
            int deltaHeight = (int) (deltaWidth / KKSurfaceViewRenderer.this.aspectRatio);
            Rect bounds = KKSurfaceViewRenderer.this.gestureHelper.computeScaledBounds(deltaWidth, deltaHeight);
            int left = bounds.left;
            int top = bounds.top;
            int right = bounds.right;
            int bottom = bounds.bottom;
            // A shrink that would drop below either initial measure ends at the origin bounds.
            if (scaleFactor < 1.0f && (right - left < KKSurfaceViewRenderer.this.initialWidth || bottom - top < KKSurfaceViewRenderer.this.initialHeight)) {
                left = KKSurfaceViewRenderer.this.originLeft;
                right = KKSurfaceViewRenderer.this.originRight;
                top = KKSurfaceViewRenderer.this.originTop;
                bottom = KKSurfaceViewRenderer.this.originBottom;
            }
            KKSurfaceViewRenderer.this.setBounds(left, top, right, bottom);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    /**
     * Unlike setScalingType this does not request layout, so the new types apply at the next
     * measure.
     */
    public void setScalingTypes(RendererCommon.ScalingType scalingType, RendererCommon.ScalingType scalingType2) {
        ThreadUtils.checkIsOnMainThread();
        this.layoutMeasure.setScalingType(scalingType, scalingType2);
        AuthLogger.log("jusng", "KKSurfaceViewRenderer:setScalingType111");
    }

    public void setTopOffset(int offset) {
        if (this.mCurrFrame == null) {
            return;
        }
        // A view already at the top of its parent is not moved further up.
        if (this.originTop == 0 && offset < 0) {
            return;
        }
        int top = this.originTop;
        // Never move the view above the top of its parent
        animateOffsetY(top + offset < 0 ? -top : offset);
    }

    public void animateOffsetY(final int offset) {
        this.savedLeft = getLeft();
        this.savedTop = getTop();
        this.savedRight = getRight();
        this.savedBottom = getBottom();
        // The origin is shifted at once, so a later restore or shrink snap targets the offset
        // position. The animator moves the current bounds by 0 to offset over 200 ms.
        this.originTop += offset;
        this.originBottom += offset;
        ValueAnimator animator = ValueAnimator.ofInt(0, offset).setDuration(200L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = ((Integer) animation.getAnimatedValue()).intValue();
                KKSurfaceViewRenderer.this.setBounds(KKSurfaceViewRenderer.this.savedLeft, KKSurfaceViewRenderer.this.savedTop + value, KKSurfaceViewRenderer.this.savedRight, value + KKSurfaceViewRenderer.this.savedBottom);
            }
        });
        animator.start();
    }

    public void init(EglBase.Context sharedCont) {
        // Uses the plain EGL config and a GlRectDrawer, with no outside renderer events.
        initialize(sharedCont, null, EglBase.CONFIG_PLAIN, new GlRectDrawer());
    }

    /**
     * Makes mRendererEvents non-null by substituting a logging stub. Passing this view to
     * eglRenderer.init routes the renderer's callbacks to this class, which forwards them.
     */
    public void initialize(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents, int[] configAttributes, RendererCommon.GlDrawer drawer) {
        ThreadUtils.checkIsOnMainThread();
        this.mRendererEvents = rendererEvents;
        if (rendererEvents == null) {
            this.mRendererEvents = new RendererCommon.RendererEvents() {
                @Override
                public void onFirstFrameRendered() {
                    AuthLogger.log("SurfaceViewRenderer", "KKSurfaceViewRenderer：onFirstFrameRendered");
                }

                @Override
                public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                }
            };
        }
        this.frameWidth = 0;
        this.frameHeight = 0;
        try {
            this.eglRenderer.init(sharedContext, this, configAttributes, drawer);
        } catch (Throwable th) {
        }
    }

    public void release() {
        // The flag is set before the renderer is released so camera callbacks stop touching it.
        this.destroyed = true;
        this.eglRenderer.release();
    }

    public void updateSurfaceSize() {
        ThreadUtils.checkIsOnMainThread();
        // Fixed-size path: used when little resolution is on, hardware scaling is off, or a frame
        // or layout size is unknown. A known resolution sets the buffer size; otherwise the buffer
        // follows the layout.
        if (this.useLittleResolution || !this.hardwareScalerEnabled || this.frameWidth == 0 || this.frameHeight == 0 || getWidth() == 0 || getHeight() == 0) {
            if (this.resolutionWidth <= 0) {
                getHolder().setSizeFromLayout();
                return;
            }
            this.surfaceWidth = this.resolutionWidth;
            this.surfaceHeight = this.resolutionHeight;
            getHolder().setFixedSize(this.resolutionWidth, this.resolutionHeight);
            return;
        }
        float layoutAspectRatio = (float) getWidth() / getHeight();
        int drawnFrameWidth = this.frameWidth;
        int drawnFrameHeight = this.frameHeight;
        // Crop the frame to the aspect ratio of the layout
        if ((float) drawnFrameWidth / drawnFrameHeight > layoutAspectRatio) {
            drawnFrameWidth = (int) (drawnFrameHeight * layoutAspectRatio);
        } else {
            drawnFrameHeight = (int) (drawnFrameWidth / layoutAspectRatio);
        }
        int newWidth = Math.max(getWidth(), drawnFrameWidth);
        int newHeight = Math.max(getHeight(), drawnFrameHeight);
        if (this.useLittleResolution) {
            newWidth = Math.min(getWidth(), drawnFrameWidth);
            newHeight = Math.min(getHeight(), drawnFrameHeight);
        }
        logDebug("updateSurfaceSize. Layout size: " + getWidth() + "x" + getHeight() + ", frame size: " + this.frameWidth + "x" + this.frameHeight + ", requested surface size: " + newWidth + "x" + newHeight + ", old surface size: " + this.surfaceWidth + "x" + this.surfaceHeight);
        // setFixedSize is called only on a real change, which surfaceCreated forces by clearing
        // the recorded size.
        if (newWidth != this.surfaceWidth || newHeight != this.surfaceHeight) {
            this.surfaceWidth = newWidth;
            this.surfaceHeight = newHeight;
            getHolder().setFixedSize(newWidth, newHeight);
        }
    }

    public void initScaleDetector() {
        // Idempotent. Once this has run, onTouchEvent routes every event through handleTouchEvent
        // and the pinch listener.
        if (this.scaleDetector == null) {
            this.scaleDetector = new ScaleGestureDetector(getContext(), new PinchZoomListener());
        }
    }
}
