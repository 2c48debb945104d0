/*
 * Tracks one user's media stream in an OWT conference, which is either a local stream being
 * published or a remote stream being subscribed, along with its renderer, capturer and retry
 * state. Each setter for RemoteStream, Publication and Subscription detaches this object from the
 * previous instance and registers it as observer on the new one. dispose tears these down and then
 * resets the stream through onEnded. Request progress lives in a RetryTimeStatusInfo:
 * setStreamStatus counts REQUESTING transitions, isNeedRetryConnect consumes that count once it
 * reaches five, and notifySubscribeStatus pushes the current state to registered
 * SubscribeCallBacks. Whether the stream is local depends only on localStream being non-null, and
 * that choice steers the camera and screen checks.
 */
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

import owt.base.Stream;
import owt.base.LocalStream;
import owt.base.MediaConstraints;
import owt.base.OwtError;
import owt.conference.Publication;
import owt.conference.PublishOptions;
import owt.conference.RemoteMixedStream;
import owt.conference.RemoteStream;
import owt.conference.Subscription;

/**
 * Of the four observer interfaces, only onEnded and onUpdated have bodies. The other callbacks are
 * ignored.
 */
public class KKStreamInfo implements owt.base.RemoteStream.StreamObserver, Subscription.SubscriptionObserver, Publication.PublicationObserver, RemoteMixedStream.RemoteMixedStreamObserver {
    public LocalStream                   localStream;
    public RemoteStream                    remoteStream;
    public String                streamId;
    public long                  uid;
    public VideoCapturer         capturer;
    public KKSurfaceViewRenderer mSurfaceViewRenderer;
    public Publication                    publication;
    public Subscription                    subscription;
    /**
     * Shared state for request status and retry timing. The constructor sets retrySelf to true.
     */
    public RetryTimeStatusInfo   retryTimeStatusInfo = new RetryTimeStatusInfo();
    public int                   resolutionWidth;
    public int                   resolutionHeight;
    public PublishOptions                    publishOptions;
    public boolean               isFrontCamera       = true;
    /**
     * Incremented on every onEnded and otherwise only logged and printed.
     */
    public int                   isEndedCount        = 0;
    /**
     * Raised by each REQUESTING status, reset by SUCCESSFUL and by isNeedRetryConnect.
     */
    public int                   requestCount        = 0;
    public boolean               isRemoteVideoEnable = true;
    public boolean               isShareScreen;

    public boolean isStartSubscribe;
    /**
     * Single calls on this synchronized list are locked. Iteration must hold the list's own
     * monitor, as notifySubscribeStatus does.
     */
    public List<SubscribeCallBack> mSubscribeCallBacks      = Collections.synchronizedList(new ArrayList<SubscribeCallBack>());
    /**
     * Held softly, so the callback can be collected, and get must be checked for null before use.
     */
    public SoftReference<CameraStatusCallBack>     cameraStatusCallBack;
    public boolean                                 isCameraOpen = true;

    public KKStreamInfo(long uid) {
        this.uid = uid;
        retryTimeStatusInfo.setRetrySelf(true);
    }

    /**
     * Duplicates are judged by the callback's equals and skipped.
     */
    public void addSubscribeCallBack(SubscribeCallBack mSubscribeStatus) {
        if (!mSubscribeCallBacks.contains(mSubscribeStatus)) {
            mSubscribeCallBacks.add(mSubscribeStatus);
        }
    }

    /**
     * Resets the request state to NONE only for a remote stream whose remoteStream.id() equals
     * streamId. Local streams and a null or empty streamId are skipped.
     */
    public void check() {
        if (remoteStream != null && !TextUtils.isEmpty(streamId)) {
            if (!isLocalStream()) {
                if (TextUtils.equals(streamId, remoteStream.id())) {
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
     * Order matters. The subscription and publication are stopped while still observed, then the
     * remote stream is detached, and onEnded finally clears remoteStream, streamId and the retry
     * state. The subscription field itself keeps its value.
     */
    public void dispose() {
        subscriptionStop();
        if (publication != null) {
            publication.removeObserver(this);
            publication.stop();
            publication = null;
        }
        if (remoteStream != null) {
            remoteStream.removeObserver(this);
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
     * then depends only on remoteStream.id(), so two different instances without remote streams are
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
        return remoteStream.id().equals(streamInfo.remoteStream.id());
    }

    public VideoCapturer getCapturer() {
        return capturer;
    }

    public LocalStream getLocalStream() {
        return localStream;
    }

    public Publication getPublication() {
        return publication;
    }

    public PublishOptions getPublishOptions() {
        return publishOptions;
    }

    public RemoteStream getRemoteStream() {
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

    public Subscription getSubscription() {
        return subscription;
    }

    public KKSurfaceViewRenderer getSurfaceViewRenderer() {
        return mSurfaceViewRenderer;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Arrays.hashCode of one element is 31 plus that element's hash, so a stream id "a" (hash 97)
     * gives 128.
     */
    public int hash(Object... objects) {
        return Arrays.hashCode(objects);
    }

    @Override
    public int hashCode() {
        // Built from the same remoteStream.id() that equals compares, so equal objects hash alike.
        // Without a remote stream the hash is 0.
        return remoteStream == null ? 0 : hash(remoteStream.id());
    }

    public boolean isCameraOpen() {
        return isCameraOpen;
    }

    /**
     * A local stream counts as a camera stream only when its capturer is a CameraCapturer.
     */
    public boolean isCameraStream() {
        if (isLocalStream()) {
            if (capturer != null && capturer instanceof CameraCapturer) {
                return true;
            }
        } else {
            // Remote streams are classified from remoteStream.getStreamSourceInfo(), and each link of the chain is
            // null-checked first.
            if (remoteStream != null && remoteStream.getStreamSourceInfo() != null && remoteStream.getStreamSourceInfo().videoSourceInfo != null
                    && Stream.StreamSourceInfo.VideoSourceInfo.get(remoteStream.getStreamSourceInfo().videoSourceInfo.type) == Stream.StreamSourceInfo.VideoSourceInfo.CAMERA) {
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
        return remoteStream instanceof RemoteMixedStream;
    }

    /**
     * Has a side effect. Once requestCount reaches 5 it returns true and resets the count to 0, so
     * an immediate second call returns false. For example, five REQUESTING statuses followed by
     * two calls give true, then false.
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

    /**
     * Same source-info chain as isCameraStream, tested against SCREEN_CAST. A local stream relies
     * on the capturer's type alone, and a null capturer gives false.
     */
    public boolean isScreenStream() {
        if (isLocalStream()) {
            return capturer instanceof ScreenCapturer;
        } else {
            if (remoteStream != null && remoteStream.getStreamSourceInfo() != null && remoteStream.getStreamSourceInfo().videoSourceInfo != null
                    && Stream.StreamSourceInfo.VideoSourceInfo.get(remoteStream.getStreamSourceInfo().videoSourceInfo.type) == Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST) {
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

    /**
     * The empty check runs without the lock. Every callback then receives the same current web
     * status while the list is locked.
     */
    public void notifySubscribeStatus() {
        if (mSubscribeCallBacks.size() == 0) {
            return;
        }
        synchronized (mSubscribeCallBacks) {
            for (SubscribeCallBack callback : mSubscribeCallBacks) {
                callback.onSubscribe(retryTimeStatusInfo.getWebRtcStatus());
            }
        }
    }

    @Override
    public void onActiveAudioInputChange(String s) {
    }

    @Override
    public void onEnded() {
        // remoteStream is dropped without removing this observer. dispose does that beforehand.
        // NONE is set after clear, so the web status always ends as NONE whatever clear leaves.
        isEndedCount = isEndedCount + 1;
        retryTimeStatusInfo.clear();
        remoteStream = null;
        streamId = null;
        retryTimeStatusInfo.setWebRtcStatus(ConferenceStatus.RequestState.NONE);
        Logger.debugWithTag("KKStreamInfo", " onEnded isLocalStream = " + isLocalStream() + " isEndedCount = " + isEndedCount);
    }

    @Override
    public void onError(OwtError e) {

    }

    @Override
    public void onLayoutChange(List<RemoteMixedStream.RegionInfo> list) {

    }

    @Override
    public void onMute(MediaConstraints.TrackKind t) {

    }

    @Override
    public void onUnmute(MediaConstraints.TrackKind t) {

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
     * A new soft reference is made on every call. Passing null yields a reference whose get
     * returns null, which setFrontCamera tolerates.
     */
    public void setCameraStatusCallBack(CameraStatusCallBack cameraStatusCallBack) {
        this.cameraStatusCallBack = new SoftReference<>(cameraStatusCallBack);
    }

    /**
     * A CameraCapturer resets the front-camera flag to true. Other capturers and null leave it
     * unchanged.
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

    /**
     * The camera callback fires only if its soft reference is still set and not cleared.
     */
    public void setFrontCamera(boolean frontCamera) {
        isFrontCamera = frontCamera;
        if (cameraStatusCallBack != null && cameraStatusCallBack.get() != null) {
            cameraStatusCallBack.get().onCameraStatusChanged();
        }
    }

    public void setLocalStream(LocalStream localStream) {
        this.localStream = localStream;
    }

    /**
     * The current publication, if any, is left as an observer before the new one replaces it and
     * this observes the new one.
     */
    public void setPublication(Publication publication) {
        if (this.publication != null) {
            this.publication.removeObserver(this);
        }
        this.publication = publication;
        // The argument must be non-null, because addObserver is called on it directly.
        this.publication.addObserver(this);
    }

    public void setPublishOptions(PublishOptions publishOptions) {
        this.publishOptions = publishOptions;
    }

    /**
     * Null is accepted and clears the stream after this stops observing the old one.
     */
    public void setRemoteStream(RemoteStream remoteStream) {
        if (this.remoteStream != null) {
            this.remoteStream.removeObserver(this);
        }

        this.remoteStream = remoteStream;
        if (remoteStream != null) {
            this.remoteStream.addObserver(this);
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
     * The status is stored first. REQUESTING adds one to requestCount and SUCCESSFUL resets it to
     * 0, while any other state leaves the count alone.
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
     * Null clears the field without removing this from the old subscription. Setting the same
     * instance again skips removing the observer but still adds it.
     */
    public void setSubscription(Subscription subscription) {
        if (subscription == null) {
            this.subscription = subscription;
            return;
        }
        if (this.subscription != null) {
            if (this.subscription != subscription) {
                this.subscription.removeObserver(this);
            }
        }
        this.subscription = subscription;
        this.subscription.addObserver(this);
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
     * Screen is checked before camera. A stream matching neither, including a remote one without
     * source info or a local one with no capturer, is reported as "mixed".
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

    /**
     * Stops and detaches from the subscription but leaves the field pointing at it.
     */
    public void subscriptionStop() {
        if (subscription != null) {
            subscription.removeObserver(this);
            subscription.stop();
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

    /**
     * Called from setFrontCamera after the flag changes.
     */
    public interface CameraStatusCallBack {
        void onCameraStatusChanged();
    }

    /**
     * Receives the web status each time notifySubscribeStatus runs.
     */
    public interface SubscribeCallBack {
        void onSubscribe(ConferenceStatus.RequestState status);
    }
}
