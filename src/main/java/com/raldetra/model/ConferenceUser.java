/*
 * Participant record mapped from JSON by Gson, extended with local UI state and the media streams
 * attached to the user. Identity is uid alone: equals and hashCode ignore cid and room, so
 * collections match a user across rooms. The predicates read status 1 as connecting, 2 as meeting,
 * 3 as offline and 5 as refused; camera, mic and front use 1 for on. update and updateStatus merge
 * incoming data, skipping records for another uid. The stream lookups scan streamInfos for camera
 * or screen-cast tracks.
 */
package com.raldetra.model;

import com.google.gson.annotations.SerializedName;
import com.zallavo.sdk.api.EDevType;

import app.network2.CurrentUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import owt.base.Stream;

public class ConferenceUser {
    @SerializedName("cid")
    public long cid;
    @SerializedName("room_id")
    public String room_id;
    @SerializedName("uid")
    public long uid;

    @SerializedName("status")
    public int status;

    @SerializedName("type")
    public int type;
    @SerializedName("mic")
    public int mic;
    /**
     * camera and front default to 1, so a record parsed without these keys counts as camera on and
     * front-facing.
     */
    @SerializedName("camera")
    public int camera = 1;
    @SerializedName("front")
    public int front = 1;
    @SerializedName("dev_type")
    public int dev_type;
    @SerializedName("inviter")
    public long inviter;
    public List<String> origins;
    public String avatar;
    public String name;
    public boolean isSelect;
    public boolean isShareScreen;

    @SerializedName("stream_id")
    public String stream_id;
    /**
     * transient, so Gson skips it; streams must be attached with setStreamInfos after parsing.
     */
    public transient List<KKStreamInfo> streamInfos;
    public boolean isShowScreen=true;//是否显示共享屏幕
    public boolean removeFlag;
    /**
     * Wall-clock time of the last setStatus call, refreshed even when the status value is
     * unchanged.
     */
    public long updateStatuTime;
    public long mUlUid;

    /**
     * Builds a connecting user with mic on and camera set to the opposite of the shared audio-only
     * option: isAudio true gives camera 0. The empty room id in the update does not matter, since
     * updateStatus checks only the uid.
     */
    public static ConferenceUser createDefult(long uid, long cid) {
        ConferenceUser conferenceUser = new ConferenceUser();
        conferenceUser.setUid(uid);
        conferenceUser.setCid(cid);
        conferenceUser.updateStatus(UserStatusUpdateInfo.newInstance(uid, "").setCamera(!InitAttachOption.getDefult().isAudio()).setMic(true).setStatus(1));
        return conferenceUser;
    }

    /**
     * Creates the list lazily and skips duplicates, so each origin appears once.
     */
    public void addOrigin(String origin) {
        if (origins == null) {
            origins = new ArrayList<>();
        }
        if (!origins.contains(origin)) {
            origins.add(origin);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConferenceUser)) return false;

        ConferenceUser that = (ConferenceUser) o;

        // Only uid is compared, which matches hashCode below.
        return uid == that.uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCamera() {
        return camera;
    }

    /**
     * Returns the first stream whose video source maps to CAMERA, reading the local stream for
     * local entries and the remote one otherwise. Returns null on a null or empty list or when
     * nothing matches.
     */
    public KKStreamInfo getCameraStreamInfo() {
        if (getStreamInfos() == null || getStreamInfos().size() == 0) {
            return null;
        }
        for (int i = 0; i < getStreamInfos().size(); i++) {
            KKStreamInfo kkStreamInfo = getStreamInfos().get(i);

            Stream stream = kkStreamInfo.isLocalStream() ? kkStreamInfo.getLocalStream() : kkStreamInfo.getRemoteStream();
            if (stream != null&& stream.getStreamSourceInfo().videoSourceInfo!=null) {
                Stream.StreamSourceInfo.VideoSourceInfo trackInfo = Stream.StreamSourceInfo.VideoSourceInfo.get(stream.getStreamSourceInfo().videoSourceInfo.type);
                if (trackInfo == Stream.StreamSourceInfo.VideoSourceInfo.CAMERA) {
                    return kkStreamInfo;
                }
            }
        }

        return null;
    }

    public long getCid() {
        return cid;
    }

    public int getDev_type() {
        return dev_type;
    }

    public long getInviter() {
        return inviter;
    }

    public int getMic() {
        return mic;
    }

    public String getName() {
        return name;
    }

    public List<String> getOrigins() {
        return origins;
    }

    public String getRoom_id() {
        return room_id;
    }


    /**
     * Only remote streams are checked for SCREEN_CAST, so a local entry is not matched here.
     */
    public KKStreamInfo getScreenStreamInfo() {
        if (getStreamInfos() == null || getStreamInfos().size() == 0) {
            return null;
        }
        for (int i = 0; i < getStreamInfos().size(); i++) {
            KKStreamInfo kkStreamInfo = getStreamInfos().get(i);
            if (kkStreamInfo.getRemoteStream()!=null&&kkStreamInfo.getRemoteStream().getStreamSourceInfo().videoSourceInfo!=null) {
                Stream.StreamSourceInfo.VideoSourceInfo trackInfo = Stream.StreamSourceInfo.VideoSourceInfo.get(kkStreamInfo.getRemoteStream().getStreamSourceInfo().videoSourceInfo.type);
                if (trackInfo == Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST) {
                    return kkStreamInfo;
                }
            }
        }

        return null;

    }


    public int getStatus() {
        return status;
    }

    public List<KKStreamInfo> getStreamInfos() {
        return streamInfos;
    }

    public String getStream_id() {
        return stream_id;
    }

    public int getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public long getUlUid() {
        return mUlUid;
    }

    public long getUpdateStatuTime() {
        return updateStatuTime;
    }

    /**
     * For hash(uid) the long is boxed into a one-element array, giving 31 + Long.hashCode(uid).
     */
    public int hash(Object... values) {
        return Arrays.hashCode(values);
    }

    @Override
    public int hashCode() {
        return hash(uid);
    }

    public boolean isCameraOpen() {
        return camera == 1;
    }

    public boolean isConnecting() {
        return status == 1;
    }

    /**
     * As a side effect, a null origins list is replaced by an empty one before returning false.
     */
    public boolean isContainsOrigin(String origin) {
        if (origins == null) {
            origins = new ArrayList<>();
            return false;
        }

        return origins.contains(origin);
    }

    public boolean isFrontCamera() {
        return front == 1;
    }

    public boolean isHaveCameraStream() {
        return getCameraStreamInfo() != null;
    }

    public boolean isHaveScreenStream() {
        return getScreenStreamInfo() != null;
    }

    /**
     * Each of these predicates may scan the stream list up to twice.
     */
    public boolean isHaveStream() {
        return getScreenStreamInfo() != null || getCameraStreamInfo() != null;
    }

    public boolean isHaveTwoMoreStream() {
        return getScreenStreamInfo() != null && getCameraStreamInfo() != null;
    }

    public boolean isMe() {
        return CurrentUser.getCurrentUid() == uid;
    }

    public boolean isMeeting() {
        return status == 2;
    }

    public boolean isMicOpen() {
        return mic == 1;
    }

    /**
     * The current user always counts as mobile, whatever dev_type says; anyone else counts only
     * with the Android or iOS ordinal.
     */
    public boolean isMobileDev() {
        return (CurrentUser.getCurrentUid() == uid) || (dev_type == EDevType.EDEVTYPEANDROID.ordinal() || dev_type == EDevType.EDEVTYPEIOS.ordinal());
    }

    public boolean isOffline() {
        return status == 3;
    }

    public boolean isOriginator() {
        return type == 1;
    }

    public boolean isRefuse() {
        return status == 5;
    }

    public boolean isRemoveFlag() {
        return removeFlag;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public boolean isShareScreen() {
        return isShareScreen;
    }

    public boolean isShowScreen() {
        return isShowScreen;
    }

    /**
     * Both conditions must hold: the current uid and the Android dev type.
     */
    public boolean isThisDev() {
        return (CurrentUser.getCurrentUid() == uid) && (dev_type == EDevType.EDEVTYPEANDROID.ordinal());
    }

    /**
     * Connecting, meeting and offline count as in the room; refused (5) and any other code do not.
     */
    public boolean isUserInRoom() {
        return status == 1 || status == 2 || status == 3;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCamera(int camera) {
        this.camera = camera;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setDev_type(int dev_type) {
        this.dev_type = dev_type;
    }

    public void setInviter(long inviter) {
        this.inviter = inviter;
    }

    public void setMic(int mic) {
        this.mic = mic;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemoveFlag(boolean removeFlag) {
        this.removeFlag = removeFlag;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setShareScreen(boolean shareScreen) {
        isShareScreen = shareScreen;
    }

    public void setShowScreen(boolean showScreen) {
        isShowScreen = showScreen;
    }


    public void setStatus(int status) {
        this.status = status;
        // Every status change stamps the time, including calls made from update and updateStatus.
        setUpdateStatuTime();
    }

    public void setStreamInfos(List<KKStreamInfo> streamInfos) {
        this.streamInfos = streamInfos;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUlUid(long ulUid) {
        mUlUid = ulUid;
    }

    public void setUpdateStatuTime() {
        this.updateStatuTime = System.currentTimeMillis();
    }

    /**
     * The checks run in order and the first match wins. Example: another user with status 2,
     * camera 0, isShareScreen true and isShowScreen false gets past every earlier branch and shows
     * the avatar.
     */
    public boolean showAvatarByUserStatus() {

        //如果自己打开了摄像头   显示摄像头视频  否则显示头像
        if (uid == CurrentUser.getCurrentUid() && isCameraOpen()) {
            return false;
        }
        //如果按 不在会议中  显示头像
        else if (!isUserInRoom()) {
            return true;
        }
        else if (!isMeeting()) {
            return true;
        }
        //放上开了摄像头  就显示摄像头
        else if (isCameraOpen()) {
            return false;
        }
        //如果 用户是共享屏幕  关闭摄像头  正在会议中
        else if (isShareScreen() && isShowScreen()) {
            return false;
        }
        //如果是其他人 在会议中 (在会议中的是摄像头和语音)
        else {
            return true;
        }
    }

    @Override
    public String toString() {
        return "ConferenceUser{" +
                "uid=" + uid +
                ", status=" + status +
                ", room_id='" + room_id + '\'' +
                ", dev_type=" + dev_type +
                '}';
    }

    /**
     * dev_type 0 is treated as an unknown device.
     */
    public boolean unknowDev() {
        return dev_type == 0;
    }

    /**
     * Copies the server-side fields from a record with the same uid; name, avatar, origins,
     * streams and local UI flags are kept. setStatus always runs, so the status time is refreshed
     * even when the status is equal.
     */
    public void update(ConferenceUser conferenceUser) {

        if (uid != conferenceUser.uid) {
            return;
        }
        this.stream_id=conferenceUser.stream_id;
        this.setStatus(conferenceUser.status);
        this.camera = conferenceUser.camera;
        this.mic = conferenceUser.mic;
        this.type  = conferenceUser.type;
        this.dev_type = conferenceUser.dev_type;
        //设置前置摄像头
        if (front != conferenceUser.front) {
            front = conferenceUser.front;
            KKStreamInfo kkStreamInfo = getCameraStreamInfo();
            if (kkStreamInfo != null) {
                kkStreamInfo.setFrontCamera(front == 1);
            }
        }




    }

    /**
     * Applies only the fields whose update bit is set. Status is written, and the time stamped,
     * only when it differs. A front-camera update is pushed to the camera stream even when the
     * value is unchanged.
     */
    public void updateStatus(UserStatusUpdateInfo userStatusUpdateInfo) {
        if (userStatusUpdateInfo.getUid() != uid) {
            return;
        }
        if (userStatusUpdateInfo.isUpdateCamera()) {
            this.camera = userStatusUpdateInfo.getCamera();
        }
        if (userStatusUpdateInfo.isUpdateMic()) {
            this.mic = userStatusUpdateInfo.getMic();
        }
        if (userStatusUpdateInfo.isUpdateStatus() && getStatus() != userStatusUpdateInfo.getStatus()) {
            this.setStatus(userStatusUpdateInfo.getStatus());
        }

        if (userStatusUpdateInfo.isUpdateStreamId()) {
            this.stream_id = userStatusUpdateInfo.getStream_id();
        }

        //设置前置摄像头
        if (userStatusUpdateInfo.isUpdateFrontCamera()) {
            front = userStatusUpdateInfo.getFront();
            KKStreamInfo kkStreamInfo = getCameraStreamInfo();
            if (kkStreamInfo != null) {
                kkStreamInfo.setFrontCamera(front == 1);
            }
        }
    }

    public boolean isAccept() {
        return true;
    }
}
