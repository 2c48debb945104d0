/*
 * Text element extended with call data. The text part is nested under "txt" and handled by
 * KKTextElement, while the call id, the accept and total counts, and the creation time and delay
 * sit beside it. isValid checks the server clock against the creation time plus the delay. The
 * Parcel layout appends the call fields after the text fields.
 */
package com.zallavo.sdk.wrapper.msg.model.element;

import android.os.Parcel;
import android.os.Parcelable;

import app.recall.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class KKForceElement extends KKTextElement implements Parcelable {
    public String callId;
    public int total;
    public int accept;
    public long createTime;
    public long delayTime;

    public KKForceElement() {

    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        // The incoming object must hold a "txt" object, which the parent parses. "callId", "total"
        // and "accept" are required, and the two times default to 0.
        JSONObject obj=json.getJSONObject("txt");
        super.fromJson(obj);
        callId=json.getString("callId");
        total=json.getInt("total");
        accept=json.getInt("accept");
        createTime=json.optInt("createTime");
        delayTime=json.optInt("delayTime");
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject=super.toJson();
        JSONObject root=new JSONObject();
        root.put("txt",jsonObject);
        // A "tip" value is written into every outgoing call element but is never read back by
        // fromJson.
        root.put("tip", "<LOW_VER>");
        root.put("callId",callId);
        root.put("accept",accept);
        root.put("total",total);
        root.put("createTime",createTime);
        root.put("delayTime",delayTime);
        return root;
    }

    @Override
    public KKElemType getType() {
        return KKElemType.call;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public int getTotal() {
        return total;
    }

    public int getAccept() {
        return accept;
    }

    /**
     * True while no more than delayTime has passed since createTime, measured with
     * TimeUtils.getServerTimeSeconds. For example, createTime 1000, delayTime 60 and now 1050
     * gives 50 <= 60, so it is valid; now 1061 gives 61, so it has expired.
     */
    public boolean isValid(){
        long now= TimeUtils.getServerTimeSeconds();
        return (now-createTime<=delayTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.callId);
        dest.writeInt(this.total);
        dest.writeInt(this.accept);
        dest.writeLong(this.createTime);
        dest.writeLong(this.delayTime);
    }

    public KKForceElement(Parcel in) {
        super(in);
        this.callId = in.readString();
        this.total = in.readInt();
        this.accept = in.readInt();
        this.createTime = in.readLong();
        this.delayTime=in.readLong();
    }

    public static final Parcelable.Creator<KKForceElement> CREATOR = new Parcelable.Creator<KKForceElement>() {
        @Override
        public KKForceElement createFromParcel(Parcel source) {
            return new KKForceElement(source);
        }

        @Override
        public KKForceElement[] newArray(int size) {
            return new KKForceElement[size];
        }
    };
}
