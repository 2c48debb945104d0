/*
 * Renders one user's camera or screen-share video in rendererLayout. bindUser picks the stream:
 * another user's screen share, otherwise the camera. bindStream then releases the old stream,
 * records the new one, sets the share flags, places and sizes the renderer, shows the stream and
 * reports camera state to the VideoStreamBarListener. showStream first subscribes an unsubscribed
 * remote camera stream and runs again on the main thread once the subscription succeeds. The
 * renderer is stored on the stream info and recreated only when missing or destroyed, and
 * sizeRenderer turns a resolution and the DensityUtil limits into its layout size.
 */
package app.conference.bar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.raldetra.model.ConferenceUser;
import com.raldetra.model.KKStreamInfo;
import com.raldetra.view.KKSurfaceViewRenderer;
import com.quaralia.ccim.R;

import app.common.AuthLogger;
import app.common.density.DensityUtil;
import app.conference2.ConferenceManager;
import app.conference2.ConferenceViewController.LayoutMode;
import conference.status.ConferenceStatus;
import conference.status.DisposeOnNextObserver;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.webrtc.RendererCommon;

import owt.base.Stream;

/**
 * 视频区域: 显示用户的视频流
 */
public class VideoStreamBar extends BaseBar {
    /**
     * The currently bound stream, which holds the renderer through getSurfaceViewRenderer. The
     * resolution callback and sizeRenderer ignore reports whose stream id differs from it.
     */
    public KKStreamInfo streamInfo;
    public ConferenceUser user;

    /**
     * bindStream sets these to match the stream kind, so at most one is true after a camera or
     * screen bind. unbind clears only screenShare.
     */
    public boolean cameraShare;
    public boolean screenShare;

    /**
     * True from bindStream until unbind; a selected bar is unbound when the layout returns to
     * normal.
     */
    public boolean selected;


    public VideoStreamBar(Context context) {
        super(context);
        DensityUtil.dpToPx(150.0f);
    }

    public RelativeLayout rendererLayout;

    @Override
    public int getLayoutId() {
        return R.layout.view_screen_bar;
    }

    @Override
    public void initViews() {
        rendererLayout = (RelativeLayout) findView(R.id.renderer_layout);

    }

    /**
     * Outside normal mode the renderer is resized from the stream's own resolution. For a remote
     * stream that is the first video publication setting, for a local stream the stream's fields,
     * and 0 by 0 when none is found. Returning to normal unbinds a selected bar, which detaches
     * its renderer.
     */
    @Override
    public void onOrientationChanged(LayoutMode mode) {
        if (mode != LayoutMode.normal) {
            if (streamInfo != null) {
                int resolutionWidth = 0;
                int resolutionHeight = 0;
                if (!streamInfo.isLocalStream()) {
                    if (streamInfo.getRemoteStream() != null &&
                            streamInfo.getRemoteStream().publicationSettings.videoPublicationSettings != null && streamInfo.getRemoteStream().publicationSettings.videoPublicationSettings.size() > 0) {
                        resolutionWidth = streamInfo.getRemoteStream().publicationSettings.videoPublicationSettings.get(0).resolutionWidth;
                        resolutionHeight = streamInfo.getRemoteStream().publicationSettings.videoPublicationSettings.get(0).resolutionHeight;
                    }
                } else {
                    resolutionWidth = streamInfo.getLocalStream().resolutionWidth;
                    resolutionHeight = streamInfo.getLocalStream().resolutionHeight;
                }
                AuthLogger.infoWithTag("jusng", "KKSurfaceViewRenderer:videoPublicationSettings:resolutionWidth=" + resolutionWidth
                        + ";resolutionHeight=" + resolutionHeight);

                AuthLogger.infoWithTag("jusng", "calculateResolution:22" +
                        ":resolutionWidth=" + resolutionWidth
                        + ";resolutionHeight=" + resolutionHeight);
                // sizeRenderer prefers a resolution already stored on streamInfo over these
                // values.
                sizeRenderer(streamInfo, resolutionWidth, resolutionHeight);
            }
        } else {
            if (isSelected()) {
                unbind();
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Detaches the renderer from the local or remote stream, and drops the resolution callback
     * before release so late reports no longer reach this bar. Any Throwable is swallowed so that
     * bindStream and unbind always carry on.
     */
    public void releaseStream() {
        try {
            if (streamInfo != null) {
                if (streamInfo.isLocalStream()) {
                    streamInfo.getLocalStream().detach(streamInfo.getSurfaceViewRenderer());
                } else {
                    if (streamInfo.getRemoteStream() != null) {
                        streamInfo.getRemoteStream().detach(streamInfo.getSurfaceViewRenderer());
                    }
                }
                streamInfo.getSurfaceViewRenderer().setOnResolutionCallBack(null);
                streamInfo.getSurfaceViewRenderer().release();
            }
            // The layout is emptied even when no stream is bound.
            rendererLayout.removeAllViews();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public ConferenceUser getUser() {
        return user;
    }

    /**
     * Replaces whatever rendererLayout holds with rval at full size, centered. The resolution
     * callback drops reports for any stream other than the bound one, stores the size on the
     * reported stream info and resizes the renderer.
     */
    public final void setupRenderer(KKSurfaceViewRenderer rval) {
        rendererLayout.removeAllViews();
        RelativeLayout.LayoutParams remoteParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        remoteParams.topMargin = 0;
        remoteParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rendererLayout.addView(rval, remoteParams);
        rval.setOnResolutionCallBack(new KKSurfaceViewRenderer.ResolutionListener() {

            @Override
            public void onResolutionChanged(KKStreamInfo kkStreamInfo, int resolutionWidth, int resolutionHeight) {
                AuthLogger.infoWithTag("jusng", "calculateResolution:111" +
                        ":resolutionWidth=" + resolutionWidth
                        + ";resolutionHeight=" + resolutionHeight
                        + ";conferenceUser=" + peekUser(VideoStreamBar.this).getName()
                        + ";kkStreamInfo=" + kkStreamInfo.getStreamId()
                        + ";mStreamInfo==" + peekStreamInfo(VideoStreamBar.this).getStreamId()
                );
                if (peekStreamInfo(VideoStreamBar.this) != null && kkStreamInfo.getStreamId() != peekStreamInfo(VideoStreamBar.this).getStreamId()) {
                    return;
                }
                kkStreamInfo.setResolutionWidth(resolutionWidth);
                kkStreamInfo.setResolutionHeight(resolutionHeight);
                sizeRenderer(kkStreamInfo, resolutionWidth, resolutionHeight);
            }

        });

    }

    public KKStreamInfo getStreamInfo() {
        return streamInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isCameraShare() {
        return cameraShare;
    }

    public boolean isScreenShare() {
        return screenShare;
    }

    public void setUser(ConferenceUser user) {
        this.user = user;
    }

    /**
     * Requires a bound streamInfo. A missing or destroyed renderer is replaced by a new one that
     * is linked to the stream info in both directions and placed in rendererLayout, so repeated
     * calls return the same instance.
     */
    public final KKSurfaceViewRenderer getOrCreateRenderer() {
        if (streamInfo.getSurfaceViewRenderer() == null || streamInfo.getSurfaceViewRenderer().isDestroyed()) {
            KKSurfaceViewRenderer rval = createRenderer();
            rval.setKKStreamInfo(streamInfo);
            streamInfo.setSurfaceViewRenderer(rval);
            setupRenderer(rval);
        }
        return streamInfo.getSurfaceViewRenderer();
    }


    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUserShowScreen(boolean b) {
        if (user == null) {
            return;
        }
        user.setShowScreen(b);
    }

    /**
     * A remote stream that is not yet SUCCESSFUL is not drawn. A camera stream starts a
     * subscription, whose success calls showStream again on the main thread, and a screen stream
     * just returns. Otherwise the renderer is mirrored only for a front camera stream.
     */
    public final void showStream(KKStreamInfo streamInfo) {
        AuthLogger.infoWithTag("jusg", "KKSurfaceViewRenderer:showStream");
        try {
            if (!streamInfo.isLocalStream() && streamInfo.getStreamStatus() != ConferenceStatus.RequestState.SUCCESSFUL) {
                //没有订阅成功
                if (streamInfo.isCameraStream()) {
                    subscribeStream();
                }
                return;
            }
            Stream orgStream = streamInfo.getRemoteStream();
            if (streamInfo.isLocalStream()) {
                orgStream = streamInfo.getLocalStream();
            }
            if (streamInfo.isCameraStream()) {
                getOrCreateRenderer().setMirror(streamInfo.isFrontCamera());
            } else {
                getOrCreateRenderer().setMirror(false);
            }
            getOrCreateRenderer().setEnableHardwareScaler(true);
            if (orgStream != null) {
                // The renderer records one stream at a time through setStream. A stream recorded
                // earlier is detached before orgStream is attached, and the new stream is then
                // recorded.
                Stream stream = getOrCreateRenderer().getStream();
                if (stream != null) {
                    AuthLogger.infoWithTag("jusng", "KKSurfaceViewRenderer-showStream-orgStream != stream=");
                    try {
                        stream.detach(getOrCreateRenderer());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    orgStream.attach(getOrCreateRenderer());
                    getOrCreateRenderer().setStream(orgStream);
                    //远端视频流,手动开启
                    if (!streamInfo.isLocalStream() && !streamInfo.isRemoteVideoEnable()) {
                        streamInfo.enableRemoteVideo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AuthLogger.infoWithTag("jusng", "KKSurfaceViewRenderer-showStream-isShareScreen=");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires non-null streamInfo and user. releaseStream runs first because it works on the old
     * this.streamInfo; assigning first would detach the new stream instead.
     */
    public final void bindStream(KKStreamInfo streamInfo) {
        releaseStream();
        this.streamInfo = streamInfo;
        this.setSelected(true);
        // A stream that is neither camera nor screen keeps the previous flag values.
        if (streamInfo.isCameraStream()) {
            this.screenShare = false;
            this.cameraShare = true;
        }
        if (streamInfo.isScreenStream()) {
            this.screenShare = true;
            this.cameraShare = false;
        }

        // For a new renderer, setupRenderer already ran inside getOrCreateRenderer. Because
        // setupRenderer empties the layout first, this second call re-adds the same view instead
        // of adding another, and a renderer reused from streamInfo is added to this layout.
        setupRenderer(getOrCreateRenderer());
        // Only layouts other than normal size the renderer from the stream resolution; in normal
        // mode it keeps the match-parent size from setupRenderer.
        if (orientation != LayoutMode.normal) {
            onOrientationChanged(orientation);
        }
        showStream(streamInfo);
        // The listener receives user.isCameraOpen() only when isHaveTwoMoreStream is true,
        // otherwise false. It also receives whether this is the current user showing a camera
        // stream.
        if (user.isHaveTwoMoreStream()) {
            if (getListener() != null) {
                getListener(VideoStreamBarListener.class).setCameraState(user.isCameraOpen(), user.isMe() && cameraShare);
            }
        } else {
            if (getListener() != null) {
                getListener(VideoStreamBarListener.class).setCameraState(false, user.isMe() && cameraShare);
            }
        }
    }

    /**
     * 释放所有的控件
     */
    public void clear() {
        // unbind leaves streamInfo set; clear also drops it, so the renderer can only be reached
        // again after a new bindStream.
        unbind();
        streamInfo = null;
    }

    /**
     * 清除资源不再使用
     */
    public void unbind() {
        // Unlike bindStream, this takes the second flag from whether the user has a camera stream
        // and allows a null user. releaseStream runs last, after the listener has been told.
        this.setSelected(false);
        this.screenShare = false;
        if (user != null && user.isHaveTwoMoreStream()) {
            if (getListener() != null) {
                getListener(VideoStreamBarListener.class).setCameraState(user.isCameraOpen(), user.isMe() && user.isHaveCameraStream());
            }
        } else {
            if (getListener() != null) {
                getListener(VideoStreamBarListener.class).setCameraState(false, user != null && user.isMe() && user.isHaveCameraStream());
            }
        }
        releaseStream();
    }

    /**
     * 切换显示 分享界面和摄像头视频流
     */
    public void switchStream() {

        if (this.user == null) {
            return;
        }
        List<KKStreamInfo> streamInfos = user.getStreamInfos();
        // Switches only for a user with more than one stream info, which also requires a bound
        // streamInfo. A screen share switches to the camera stream and anything else to the screen
        // stream; a missing target leaves the current stream bound.
        if (streamInfos != null && streamInfos.size() > 1) {
            if (streamInfo.isShareScreen()) {
                KKStreamInfo streamInfo = user.getCameraStreamInfo();
                if (streamInfo != null) {
                    bindStream(streamInfo);
                }
            } else {
                KKStreamInfo streamInfo = user.getScreenStreamInfo();
                if (streamInfo != null) {
                    bindStream(streamInfo);
                }
            }
        }
    }

    public void bindUser(ConferenceUser user, boolean force) {
        this.user = user;
        ConferenceUser screenShareUser = ConferenceManager.getInstance().getScreenShareUser();
        // When a different user is the screen sharer, that user's show-screen flag is set to true.
        if (screenShareUser != null && this.user != null && screenShareUser.getUid() != this.user.getUid()) {
            screenShareUser.setShowScreen(true);
        }
        // user must be non-null from here. Another user's screen share is shown instead of the
        // camera, while the current user's own share, or no share, shows the camera stream.
        boolean shouldScreen = user.isShareScreen();
        if (shouldScreen && !user.isMe()) {
            KKStreamInfo streamInfo = user.getScreenStreamInfo();
            if (streamInfo != null) {
                bindStream(streamInfo);
                // The show-screen flag is cleared only after the screen stream was found and
                // bound.
                this.user.setShowScreen(false);
            }
        } else {
            KKStreamInfo streamInfo = user.getCameraStreamInfo();
            if (streamInfo != null) {
                bindStream(streamInfo);
            }
        }
    }

    /**
     * Requires a bound streamInfo; a stream without a remote stream is skipped. A request is sent
     * only when the state is neither SUCCESSFUL nor REQUESTING, which avoids a second request
     * while one is pending; startSubscribe is set either way.
     */
    public final void subscribeStream() {
        if (streamInfo.getRemoteStream() != null) {
            streamInfo.setStartSubscribe(true);
            if (streamInfo.getStreamStatus() != ConferenceStatus.RequestState.SUCCESSFUL
                    && streamInfo.getStreamStatus() != ConferenceStatus.RequestState.REQUESTING) {
                streamInfo.addSubscribeCallBack(new KKStreamInfo.SubscribeCallBack() {
                    @Override
                    public void onSubscribe(ConferenceStatus.RequestState state) {
                        if (state == ConferenceStatus.RequestState.SUCCESSFUL) {
                            // observeOn moves the redraw to the main thread. The redraw shows the
                            // stream the bar holds when it runs, which is not necessarily the one
                            // that was subscribed.
                            Observable.just("").observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<String>() {
                                        @Override
                                        public void accept(String s) throws Exception {
                                            postShowStream(VideoStreamBar.this, peekStreamInfo(VideoStreamBar.this));
                                        }
                                    });
                        }
                    }
                });
                ConferenceManager.getInstance().subscribeCameraStream(streamInfo).subscribe(new DisposeOnNextObserver());
            }
        }
    }

    /**
     * Builds a renderer with aspect-fit scaling, initialized on the shared EGL context from
     * ConferenceManager, with the fixed view id render_id and media-overlay z order. A single tap
     * is forwarded to onSingleTap when a listener is set.
     */
    public final KKSurfaceViewRenderer createRenderer() {
        KKSurfaceViewRenderer renderer = new KKSurfaceViewRenderer(context);
        renderer.setScalingTypes(RendererCommon.ScalingType.SCALE_ASPECT_FIT, RendererCommon.ScalingType.SCALE_ASPECT_FIT);

        renderer.init(ConferenceManager.getInstance().getEglBase().getEglBaseContext());
        renderer.setId(R.id.render_id);
        renderer.setZOrderOnTop(false);
        renderer.setZOrderMediaOverlay(true);
        renderer.initScaleDetector();
        renderer.setOnSingleTapUpCallBack(new KKSurfaceViewRenderer.SingleTapListener() {
            @Override
            public void onSingleTapUp() {
                if (getListener() != null) {
                    getListener(VideoStreamBarListener.class).onSingleTap();
                }
            }
        });
        return renderer;
    }

    public final void sizeRenderer(KKStreamInfo kkStreamInfo, int resolutionWidth, int resolutionHeight) {

        //防止回调上来多个分辨率，造成混乱
        if (this.streamInfo != null && kkStreamInfo != null && this.streamInfo.getStreamId() != kkStreamInfo.getStreamId()) {
            return;
        }
        // Requires a bound streamInfo. A size already stored on the bound stream takes precedence
        // over the arguments.
        if (this.streamInfo.getResolutionWidth() > 0 && this.streamInfo.getResolutionHeight() > 0) {
            resolutionWidth = this.streamInfo.getResolutionWidth();
            resolutionHeight = this.streamInfo.getResolutionHeight();
            AuthLogger.infoWithTag("jusng", "calculateResolution:have::" +
                    "resolutionWidth==" + resolutionWidth
                    + ";resolutionHeight==" + resolutionHeight);
        }
        getOrCreateRenderer().setResolution(resolutionWidth, resolutionHeight);
        AuthLogger.infoWithTag("jusng", "calculateResolution:brefore::" +
                "resolutionWidth==" + resolutionWidth
                + ";resolutionHeight==" + resolutionHeight);
        int width = 0, height = 0;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getOrCreateRenderer().getLayoutParams();
        // Landscape fits the height to DensityUtil.maxWidth. With maxWidth 1080 and maxHeight
        // 2340, a 1280x720 source has ratio 1.78, giving height 1080 and width 1920, which is
        // under 2340 and so kept; a wider result is capped at maxHeight with height maxHeight /
        // ratio. A 720x1280 source gives 607x1080.
        if (orientation == LayoutMode.landscape) { //横屏时按分辨率设置宽高
            if (resolutionWidth != 0 && resolutionHeight != 0) {
                float ratio = resolutionWidth * 1.0f / resolutionHeight;
                if (resolutionWidth > resolutionHeight) {
                    width = (int) (ratio * (height = DensityUtil.maxWidth));
                    if (width >= DensityUtil.maxHeight) {
                        width = DensityUtil.maxHeight;
                        height = (int) (DensityUtil.maxHeight / ratio);
                    }
                } else {
                    width = (int) (ratio * (height = DensityUtil.maxWidth));
                }

            } else {
                // Without a resolution the renderer takes maxHeight by maxWidth.
                width = DensityUtil.maxHeight;
                height = DensityUtil.maxWidth;
            }
        } else {
            // Portrait fits the width to maxWidth and caps the height at maxHeight. With maxWidth
            // 1080 and maxHeight 2340, a 1280x720 source gives height 1080 / 1.78 = 607 and width
            // 1080. A 720x1280 source gives height 1920, still under 2340, with width 1080.
            if (resolutionWidth != 0 && resolutionHeight != 0) {
                float ratio = resolutionWidth * 1.0f / resolutionHeight;
                if (resolutionWidth > resolutionHeight) {
                    height = (int) (DensityUtil.maxWidth / ratio);
                    if (height < DensityUtil.maxHeight) {
                        width = DensityUtil.maxWidth;
                    } else {
                        height = DensityUtil.maxHeight;
                        width = (int) (height * ratio);
                    }
                } else {
                    height = (int) (DensityUtil.maxWidth / ratio);
                    if (height < DensityUtil.maxHeight) {
                        width = DensityUtil.maxWidth;
                    } else {
                        height = DensityUtil.maxHeight;
                        width = (int) (height * ratio);
                    }
                }

            } else { //没有宽高
                width = DensityUtil.maxWidth;
                // Width minus a third gives a 3:2 box, for example 1080 by 720.
                height = width - width / 3;
            }
        }
        layoutParams.height = height;
        layoutParams.width = width;
        AuthLogger.infoWithTag("jusng", "calculateResolution:after::" +
                "resolutionWidth==" + width
                + ";resolutionHeight==" + height);
        getOrCreateRenderer().setLayoutParams(layoutParams);
        getOrCreateRenderer().modeChanged(width, height, orientation);
    }

    /**
     * Static accessors let the anonymous callbacks read the bar's current fields at the moment
     * they fire.
     */
    public static KKStreamInfo peekStreamInfo(VideoStreamBar videoStreamBar) {
        return videoStreamBar.streamInfo;
    }

    public static ConferenceUser peekUser(VideoStreamBar videoStreamBar) {
        return videoStreamBar.user;
    }

    public interface VideoStreamBarListener extends BarListener {
        void onSingleTap();

        void setCameraState(boolean p, boolean s);
    }

    /**
     * Forwards to showStream; the subscription callback uses it to redraw after a successful
     * subscribe.
     */
    public static void postShowStream(VideoStreamBar videoStreamBar, KKStreamInfo streamInfo) {
        videoStreamBar.showStream(streamInfo);
    }

    /**
     * Forwards to sizeRenderer, which applies the same stream-id check and the same preference for
     * a stored size.
     */
    public static void applyResolution(VideoStreamBar videoStreamBar, KKStreamInfo kkStreamInfo, int resolutionWidth, int resolutionHeight) {
        videoStreamBar.sizeRenderer(kkStreamInfo, resolutionWidth, resolutionHeight);
    }
}
