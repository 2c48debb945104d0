/*
 * Holds a red packet message body: an id and a title, and the title also serves as the message
 * summary. JSON uses the keys "id" and "n", and the Parcel form carries the same two fields.
 */
package com.zallavo.sdk.wrapper.msg.model.element;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包消息的消息体
 */
public class KKRedPacketElement extends KKElement implements Parcelable {

    public String title;
    public String redPacketId;

    public KKRedPacketElement() {

    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        // Both keys are optional, so a missing one becomes an empty string and this method never
        // throws.
        redPacketId = jsonObject.optString("id");
        title = jsonObject.optString("n");
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    @Override
    public String getSummary() {
        return title;
    }

    @Override
    public KKElemType getType() {
        return KKElemType.redPacket;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // The "tip" entry is written only for receivers; fromJson ignores it.
        return new JSONObject()
                .put("n", title)
                .put("id", redPacketId)
                .put("tip", "<MOB_ONLY>");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel order is id first, then title, which differs from the JSON key order; the
        // Parcel constructor reads in this same order.
        dest.writeString(this.redPacketId);
        dest.writeString(this.title);
    }

    public KKRedPacketElement(Parcel in) {
        this.redPacketId = in.readString();
        this.title = in.readString();
    }

    public static final Creator<KKRedPacketElement> CREATOR = new Creator<KKRedPacketElement>() {
        @Override
        public KKRedPacketElement createFromParcel(Parcel source) {
            return new KKRedPacketElement(source);
        }

        @Override
        public KKRedPacketElement[] newArray(int size) {
            return new KKRedPacketElement[size];
        }
    };
}
