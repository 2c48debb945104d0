/*
 * Builds one user's status report for a room: stream id, status, camera, mic and front-camera
 * flags. Each setter stores its value and adds its bit to updateMask. toJson and toKeyValues send
 * room_id plus only the fields whose bit is set. Request retries are tracked by the
 * RetryTimeStatusInfo this object owns, through getRequestStatus, setRequestStatus and
 * isUpdateSuccessful. Parceling carries the fields and the mask but not the retry state.
 */
package com.raldetra.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zallavo.sdk.api.StringPair;

import app.common.BitUtils;
import conference.status.ConferenceStatus;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * web服务端接口需要上报的数据
 */
public class UserStatusUpdateInfo implements Parcelable {
    /**
     * uid never goes into the JSON; it is only parceled and printed.
     */
    public long uid;
    @SerializedName("room_id")
    public String room_id;
    @SerializedName("stream_id")
    public String stream_id;
    @SerializedName("status")
    public int status;
    @SerializedName("camera")
    public int camera;
    @SerializedName("mic")
    public int mic;
    /**
     * Defaults to 1, but it is sent only after setFrontCamera sets its bit.
     */
    @SerializedName("front")
    public int front = 1;

    /**
     * Each constant is a distinct power of two so they combine in one int; e.g. setMic then
     * setCamera gives a mask of 8 + 4 = 12.
     */
    public static final int UPDATE_STREAM_ID = 1;
    public static final int UPDATE_STATUS = 2;
    public static final int UPDATE_CAMERA = 4;
    public static final int UPDATE_MIC = 8;
    public static final int UPDATE_FRONT_CAMERA = 16;

    /**
     * No shown method clears bits, so a field stays in every later report once it has been set.
     */
    public int updateMask;

    /**
     * Taken when the object is constructed, including the Parcel constructor, so a restored copy
     * gets the time of restoring.
     */
    public long createTime = System.currentTimeMillis();

    public static UserStatusUpdateInfo newInstance(long uid, String roomId) {
        return new UserStatusUpdateInfo(uid, roomId);
    }

    public UserStatusUpdateInfo(long uid, String roomId) {
        this.uid = uid;
        this.room_id = roomId;
    }

    /**
     * Called by each setter with its own UPDATE_ constant.
     */
    public void addMask(int mask) {
        updateMask = BitUtils.bitOr(updateMask, mask);
    }

    public int getCamera() {
        return camera;
    }

    public int getFront() {
        return front;
    }

    public int getMic() {
        return mic;
    }

    public ConferenceStatus.StreamState getRequestStatus() {
        return retryTimeStatusInfo.getRequestStatus();
    }

    public String getRoom_id() {
        return room_id;
    }

    public RetryTimeStatusInfo getRetryTimeStatusInfo() {
        return retryTimeStatusInfo;
    }

    public int getStatus() {
        return status;
    }

    public String getStream_id() {
        return stream_id;
    }

    public long getUid() {
        return uid;
    }

    public boolean hasValidMask(int mask) {
        return BitUtils.testBit(updateMask, mask);
    }

    public boolean isUpdateCamera() {
        return hasValidMask(UPDATE_CAMERA);
    }

    public boolean isUpdateFrontCamera() {
        return hasValidMask(UPDATE_FRONT_CAMERA);
    }

    public boolean isUpdateMic() {
        return hasValidMask(UPDATE_MIC);
    }

    public boolean isUpdateStatus() {
        return hasValidMask(UPDATE_STATUS);
    }

    public boolean isUpdateStreamId() {
        return hasValidMask(UPDATE_STREAM_ID);
    }

    public boolean isUpdateSuccessful() {
        return retryTimeStatusInfo.getRequestStatus().isSuccessful();
    }

    /**
     * Only mic or camera changes ask for a retry; stream id, status or front-camera changes alone
     * do not.
     */
    public boolean needRetry() {
        return isUpdateMic() || isUpdateCamera();
    }

    /**
     * Stores the flag as 1 or 0, the form toJson sends.
     */
    public UserStatusUpdateInfo setCamera(boolean camera) {
        ConferenceStatus.toBinaryFlag(camera);
        this.camera = camera ? 1 : 0;
        addMask(UPDATE_CAMERA);
        return this;
    }

    public UserStatusUpdateInfo setFrontCamera(boolean front) {
        if (front) {
            this.front = 1;
        } else {
            this.front = 0;
        }
        addMask(UPDATE_FRONT_CAMERA);
        return this;
    }

    public UserStatusUpdateInfo setMic(boolean mic) {
        ConferenceStatus.toBinaryFlag(mic);
        this.mic = mic ? 1 : 0;
        addMask(UPDATE_MIC);
        return this;
    }

    public void setRequestStatus(ConferenceStatus.StreamState newRequestState) {
        retryTimeStatusInfo.setRequestStatus(newRequestState);
    }

    public UserStatusUpdateInfo setStatus(int status) {
        this.status = status;
        addMask(UPDATE_STATUS);
        return this;
    }

    public UserStatusUpdateInfo setStreamId(String stream_id) {
        this.stream_id = stream_id;
        addMask(UPDATE_STREAM_ID);
        return this;
    }

    /**
     * status, mic and camera go out as strings and front as a number; e.g. mic false and camera
     * true gives "mic":"0" and "camera":"1".
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("room_id", room_id);
        if (isUpdateStreamId()) {
            jsonObject.put("stream_id", stream_id);
        }
        if (isUpdateStatus()) {
            jsonObject.put("status", "" + status);
        }
        if (isUpdateMic()) {
            jsonObject.put("mic", "" + mic);
        }
        if (isUpdateCamera()) {
            jsonObject.put("camera", "" + camera);
        }
        if (isUpdateFrontCamera()) {
            jsonObject.put("front", front);
        }
        return jsonObject;
    }

    /**
     * Turns the JSON into string pairs, with getString turning the numeric front into text; on a
     * JSONException it returns the pairs collected so far, possibly none.
     */
    public ArrayList<StringPair> toKeyValues() {
        ArrayList<StringPair> arrayList = new ArrayList<>();
        try {
            JSONObject jsonObject = toJson();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                arrayList.add(new StringPair(key, jsonObject.getString(key)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    @Override
    public String toString() {
        return "UserStatusUpdateInfo{"
                + "updateMask=" + updateMask
                + ", uid=" + uid
                + ", room_id='" + room_id
                + '\''
                + ", stream_id='" + stream_id
                + '\''
                + ", status=" + status
                + ", camera=" + camera
                + ", mic=" + mic
                + '}';
    }

    /**
     * Copies the other object's values only for fields flagged in this object's own mask, and does
     * nothing when the room ids differ; two null room ids count as equal.
     */
    public void updateRetry(UserStatusUpdateInfo userStatusUpdateInfo) {
        if (!TextUtils.equals(room_id, userStatusUpdateInfo.room_id)) {
            return;
        }
        if (isUpdateMic()) {
            mic = userStatusUpdateInfo.getMic();
        }
        if (isUpdateCamera()) {
            camera = userStatusUpdateInfo.getCamera();
        }
        if (isUpdateFrontCamera()) {
            front = userStatusUpdateInfo.front;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor. createTime and the retry state are not
     * written, so a restored copy has a fresh RetryTimeStatusInfo.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(updateMask);
        parcel.writeLong(uid);
        parcel.writeString(room_id);
        parcel.writeString(stream_id);
        parcel.writeInt(status);
        parcel.writeInt(camera);
        parcel.writeInt(mic);
        parcel.writeInt(front);
    }

    /**
     * Reads in the exact order writeToParcel writes, including the mask, so the restored copy
     * reports the same fields.
     */
    public UserStatusUpdateInfo(Parcel in) {
        updateMask = in.readInt();
        uid = in.readLong();
        room_id = in.readString();
        stream_id = in.readString();
        status = in.readInt();
        camera = in.readInt();
        mic = in.readInt();
        front = in.readInt();
    }

    public static final Creator<UserStatusUpdateInfo> CREATOR = new Creator<UserStatusUpdateInfo>() {
        @Override
        public UserStatusUpdateInfo createFromParcel(Parcel in) {
            return new UserStatusUpdateInfo(in);
        }

        @Override
        public UserStatusUpdateInfo[] newArray(int size) {
            return new UserStatusUpdateInfo[size];
        }
    };

    /**
     * Created with each instance; the getters and setters for request status delegate here.
     */
    public RetryTimeStatusInfo retryTimeStatusInfo = new RetryTimeStatusInfo();
}
