package com.raldetra.model;

import android.text.TextUtils;

import com.raldetra.view.KKSurfaceViewRenderer;

import conference.status.ConferenceStatus;
import app.common.Logger;
import app.conference.capture.CameraCapturer;
import app.conference.capture.ScreenCapturer;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.webrtc.VideoCapturer;

import t.a.b0;
import t.a.c0;
import t.a.r_2;
import t.a.v;
import t.a.x_2;
import t.b.d1;
import t.b.f1;
import t.b.g1;
import t.b.h1;
import t.b.k1;

/**
 * Per-user stream state for one local or remote stream. A stream is local exactly when localStream
 * is non-null.
 */
public class KKStreamInfo implements b0.a, k1.a, d1.a, g1.b {
    public r_2                   localStream;
    public h1                    remoteStream;
    public String                streamId;
    public long                  uid;
    public VideoCapturer         capturer;
    public KKSurfaceViewRenderer mSurfaceViewRenderer;
    public d1                    publication;
    public k1                    subscription;
    public RetryTimeStatusInfo   retryTimeStatusInfo = new RetryTimeStatusInfo();
    public int                   resolutionWidth;
    public int                   resolutionHeight;
    public f1                    publishOptions;
    public boolean               isFrontCamera       = true;
    public int                   isEndedCount        = 0;
    public int                   requestCount        = 0;
    public boolean               isRemoteVideoEnable = true;
    public boolean               isShareScreen;

    public boolean isStartSubscribe;
    /**
     * Iterating a Collections.synchronizedList needs a manual lock on the list;
     * notifySubscribeStatus does this.
     */
    public List<SubscribeCallBack> mSubscribeCallBacks      = Collections.synchronizedList(new ArrayList<SubscribeCallBack>());
    public SoftReference<CameraStatusCallBack>     cameraStatusCallBack;
    public boolean                                 isCameraOpen = true;

    /**
     * New instances start with retrySelf set to true.
     */
    public KKStreamInfo(long uid) {
        this.uid = uid;
        retryTimeStatusInfo.setRetrySelf(true);
    }

    public void addSubscribeCallBack(SubscribeCallBack mSubscribeStatus) {
        if (!mSubscribeCallBacks.contains(mSubscribeStatus)) {
            mSubscribeCallBacks.add(mSubscribeStatus);
        }
    }

    /**
     * Resets the request state to NONE only for a remote stream whose remoteStream.k() equals
     * streamId. Local streams and a null or empty streamId are skipped.
     */
    public void check() {
        if (remoteStream != null && !TextUtils.isEmpty(streamId)) {
            if (!isLocalStream()) {
                if (TextUtils.equals(streamId, remoteStream.k())) {
                    retryTimeStatusInfo.setWebRtcStatus(ConferenceStatus.RequestState.NONE);
                }
            }

        }
    }

    public void disableRemoteVideo() {
        if (isLocalStream()) {
            return;
        }
        if (!isRemoteVideoEnable) {
            return;
        }
    }

    /**
     * The subscription is stopped first and the publication is handed this before being dropped.
     * onEnded runs last, clearing remoteStream, streamId and the retry state.
     */
    public void dispose() {
        subscriptionStop();
        if (publication != null) {
            publication.f(this);
            publication.g();
            publication = null;
        }
        onEnded();
    }

    public void enableRemoteVideo() {
        if (isLocalStream()) {
            return;
        }
        if (isRemoteVideoEnable) {
            return;
        }
    }

    /**
     * Needs a non-null streamId on this object and non-null remoteStream on both sides. Equality
     * then depends only on remoteStream.k(), so two different instances without remote streams are
     * never equal.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (streamId == null) {
            return false;
        }
        if (!(object instanceof KKStreamInfo)) {
            return false;
        }
        KKStreamInfo streamInfo = (KKStreamInfo) object;
        if (remoteStream == null) {
            return false;
        }
        if (streamInfo.remoteStream == null) {
            return false;
        }
        return remoteStream.k().equals(streamInfo.remoteStream.k());
    }

    public VideoCapturer getCapturer() {
        return capturer;
    }

    public r_2 getLocalStream() {
        return localStream;
    }

    public d1 getPublication() {
        return publication;
    }

    public f1 getPublishOptions() {
        return publishOptions;
    }

    public h1 getRemoteStream() {
        return remoteStream;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public ConferenceStatus.StreamState getRequestStatus() {
        return retryTimeStatusInfo.getRequestStatus();
    }

    public int getResolutionHeight() {
        return resolutionHeight;
    }

    public int getResolutionWidth() {
        return resolutionWidth;
    }

    public String getStreamId() {
        return streamId;
    }

    public ConferenceStatus.RequestState getStreamStatus() {
        return retryTimeStatusInfo.getWebRtcStatus();
    }

    public k1 getSubscription() {
        return subscription;
    }

    public KKSurfaceViewRenderer getSurfaceViewRenderer() {
        return mSurfaceViewRenderer;
    }

    public long getUid() {
        return uid;
    }

    public int hash(Object... objects) {
        return Arrays.hashCode(objects);
    }

    @Override
    public int hashCode() {
        return hash(streamId, remoteStream.k());
    }

    public boolean isCameraOpen() {
        return isCameraOpen;
    }

    public boolean isCameraStream() {
        if (isLocalStream()) {
            if (capturer != null && capturer instanceof CameraCapturer) {
                return true;
            }
        } else {
            // Remote streams are classified from remoteStream.h(), and each link of the chain is
            // null-checked first.
            if (remoteStream != null && remoteStream.h() != null && remoteStream.h().a != null
                    && c0.a.b.a(remoteStream.h().a.a) == c0.a.b.CAMERA) {
                return true;
            }
        }
        return false;
    }

    public boolean isFrontCamera() {
        return isFrontCamera;
    }

    public boolean isLocalStream() {
        return localStream != null;
    }

    public boolean isMixedStream() {
        return remoteStream instanceof g1;
    }

    /**
     * Has a side effect. Once requestCount reaches 5 it returns true and resets the count, so
     * after five REQUESTING updates without a SUCCESSFUL one, the first call returns true and the
     * next returns false.
     */
    public boolean isNeedRetryConnect() {
        boolean isNeedRetry = requestCount >= 5;
        if (isNeedRetry) {
            requestCount = 0;
        }
        return isNeedRetry;
    }

    public boolean isRemoteVideoEnable() {
        return isRemoteVideoEnable;
    }

    public boolean isScreenStream() {
        if (isLocalStream()) {
            return capturer instanceof ScreenCapturer;
        } else {
            if (remoteStream != null && remoteStream.h() != null && remoteStream.h().a != null
                    && c0.a.b.a(remoteStream.h().a.a) == c0.a.b.SCREEN_CAST) {
                return true;
            }
        }
        return false;
    }

    public boolean isShareScreen() {
        return isShareScreen;
    }

    public boolean isStartSubscribe() {
        return isStartSubscribe;
    }

    public boolean isTrySelf() {
        return retryTimeStatusInfo.isRetrySelf();
    }

    public void notifySubscribeStatus() {
        if (mSubscribeCallBacks.size() == 0) {
            return;
        }
        // The size check above skips the lock when nothing is registered. Each callback receives
        // the current WebRTC request state.
        synchronized (mSubscribeCallBacks) {
            for (SubscribeCallBack callback : mSubscribeCallBacks) {
                callback.onSubscribe(retryTimeStatusInfo.getWebRtcStatus());
            }
        }
    }

    @Override
    public void onActiveAudioInputChange(String s) {
    }

    /**
     * The retry info is cleared before the state is set to NONE, so the stream always ends in NONE
     * whatever clear leaves behind.
     */
    @Override
    public void onEnded() {
        isEndedCount = isEndedCount + 1;
        retryTimeStatusInfo.clear();
        remoteStream = null;
        streamId = null;
        retryTimeStatusInfo.setWebRtcStatus(ConferenceStatus.RequestState.NONE);
        Logger.debugWithTag("KKStreamInfo", " onEnded isLocalStream = " + isLocalStream() + " isEndedCount = " + isEndedCount);
    }

    @Override
    public void onError(x_2 e) {

    }

    @Override
    public void onLayoutChange(List<g1.a> list) {

    }

    @Override
    public void onMute(v t) {

    }

    @Override
    public void onUnmute(v t) {

    }

    @Override
    public void onUpdated() {
        Logger.debugWithTag("KKStreamInfo", " onUpdated isLocalStream = " + isLocalStream() + " isEndedCount = " + isEndedCount);
    }

    public void removeSubscribeCallBack(SubscribeCallBack mSubscribeStatus) {
        if (mSubscribeCallBacks.contains(mSubscribeStatus)) {
            mSubscribeCallBacks.remove(mSubscribeStatus);
        }
    }

    public void setCameraOpen(boolean cameraOpen) {
        isCameraOpen = cameraOpen;
    }

    /**
     * Held through a SoftReference, so the callback can be collected under memory pressure unless
     * the caller keeps its own reference.
     */
    public void setCameraStatusCallBack(CameraStatusCallBack cameraStatusCallBack) {
        this.cameraStatusCallBack = new SoftReference<>(cameraStatusCallBack);
    }

    /**
     * A camera capturer resets isFrontCamera to true directly, so the camera status callback is
     * not notified, unlike setFrontCamera.
     */
    public void setCapturer(VideoCapturer capturer) {
        this.capturer = capturer;
        if (capturer == null) {
            return;
        }
        if (capturer instanceof CameraCapturer) {
            isFrontCamera = true;
        }
    }

    public void setFrontCamera(boolean frontCamera) {
        isFrontCamera = frontCamera;
        if (cameraStatusCallBack != null && cameraStatusCallBack.get() != null) {
            cameraStatusCallBack.get().onCameraStatusChanged();
        }
    }

    public void setLocalStream(r_2 localStream) {
        this.localStream = localStream;
    }

    /**
     * The current publication, if any, is passed this via f before the new one replaces it and
     * receives this via b.
     */
    public void setPublication(d1 publication) {
        if (this.publication != null) {
            this.publication.f(this);
        }
        this.publication = publication;
        this.publication.b(this);
    }

    public void setPublishOptions(f1 publishOptions) {
        this.publishOptions = publishOptions;
    }

    /**
     * Null is accepted and clears the stream after the old one is passed this via p.
     */
    public void setRemoteStream(h1 remoteStream) {
        if (this.remoteStream != null) {
            this.remoteStream.p(this);
        }

        this.remoteStream = remoteStream;
        if (remoteStream != null) {
            this.remoteStream.n(this);
        }
    }

    public void setRequestStatus(ConferenceStatus.StreamState status) {
        retryTimeStatusInfo.setRequestStatus(status);
    }

    public void setResolutionHeight(int resolutionHeight) {
        this.resolutionHeight = resolutionHeight;
    }

    public void setResolutionWidth(int resolutionWidth) {
        this.resolutionWidth = resolutionWidth;
    }

    public void setShareScreen(boolean shareScreen) {
        isShareScreen = shareScreen;
    }

    public void setStartSubscribe(boolean startSubscribe) {
        isStartSubscribe = startSubscribe;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    /**
     * REQUESTING increments requestCount and SUCCESSFUL resets it to 0. Other states leave the
     * count alone; isNeedRetryConnect reads it.
     */
    public void setStreamStatus(ConferenceStatus.RequestState status) {
        retryTimeStatusInfo.setWebRtcStatus(status);
        if (status == ConferenceStatus.RequestState.REQUESTING) {
            requestCount = requestCount + 1;
        }
        if (status == ConferenceStatus.RequestState.SUCCESSFUL) {
            requestCount = 0;
        }
    }

    /**
     * Null clears the field without passing this to the old subscription. Setting the same
     * instance again skips e(this) but still calls a(this).
     */
    public void setSubscription(k1 subscription) {
        if (subscription == null) {
            this.subscription = subscription;
            return;
        }
        if (this.subscription != null) {
            if (this.subscription != subscription) {
                this.subscription.e(this);
            }
        }
        this.subscription = subscription;
        this.subscription.a(this);
    }

    public void setSurfaceViewRenderer(KKSurfaceViewRenderer surfaceViewRenderer) {
        mSurfaceViewRenderer = surfaceViewRenderer;
    }

    public void setTrySelf(boolean isTrySelf) {
        retryTimeStatusInfo.setRetrySelf(isTrySelf);
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Screen is checked before camera, and anything neither local-classified nor recognised falls
     * back to "mixed".
     */
    public String streamType() {
        if (isScreenStream()) {
            return "screen_stream";
        }
        if (isCameraStream()) {
            return "camera_stream";
        }
        return "mixed";
    }

    public void subscriptionStop() {
        if (subscription != null) {
            subscription.e(this);
            subscription.f();
        }
    }

    @Override
    public String toString() {
        return "KKStreamInfo{"
                + "uid=" + uid
                + ", streamId='" + streamId + '\''
                + ", remoteStream=" + remoteStream
                + ", isEndedCount=" + isEndedCount
                + '}';
    }

    public interface CameraStatusCallBack {
        void onCameraStatusChanged();
    }

    public interface SubscribeCallBack {
        void onSubscribe(ConferenceStatus.RequestState status);
    }
}
