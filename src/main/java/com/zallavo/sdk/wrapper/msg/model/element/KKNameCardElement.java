/*
 * Carries a contact card message body: a numeric user id, a name, a media id and a second name
 * field. JSON uses short keys, "n" for the name and "mid" for the media id. The Parcel form writes
 * the same four fields in a fixed order. The message summary is the name.
 */
package com.zallavo.sdk.wrapper.msg.model.element;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class KKNameCardElement extends KKElement implements Parcelable {

    public long uid;
    public String name;
    public String mediaid;
    public String cName;

    public KKNameCardElement() {

    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // Only "uid" is required. getLong throws JSONException when it is missing or cannot be
        // read as a number, and it does so before any other field changes. A missing "n", "mid" or
        // "cName" becomes an empty string.
        uid = jsonObject.getLong("uid");
        name = jsonObject.optString("n");
        mediaid = jsonObject.optString("mid");
        cName = jsonObject.optString("cName");
    }

    public String getCName() {
        return cName;
    }

    public String getMediaid() {
        return mediaid;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getSummary() {
        // Returns null on a new instance until a name is set, because name has no default.
        return name;
    }

    @Override
    public KKElemType getType() {
        return KKElemType.nameCard;
    }

    public long getUid() {
        return uid;
    }

    public void setCName(String cName) {
        this.cName = cName;
    }

    public void setMediaid(String mediaid) {
        this.mediaid = mediaid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Keys mirror the ones fromJson reads. A null string field is left out because put drops
        // null values, and the "tip" entry is not read back.
        return new JSONObject()
                .put("uid", uid)
                .put("n", name)
                .put("mid", mediaid)
                .put("cName", cName)
                .put("tip", "<LOW_VER>");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order uid, name, mediaid, cName must match the Parcel constructor, since values are
        // read back by position.
        dest.writeLong(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.mediaid);
        dest.writeString(this.cName);
    }

    public KKNameCardElement(Parcel in) {
        this.uid = in.readLong();
        this.name = in.readString();
        this.mediaid = in.readString();
        this.cName = in.readString();
    }

    public static final Creator<KKNameCardElement> CREATOR = new Creator<KKNameCardElement>() {
        @Override
        public KKNameCardElement createFromParcel(Parcel source) {
            return new KKNameCardElement(source);
        }

        @Override
        public KKNameCardElement[] newArray(int size) {
            return new KKNameCardElement[size];
        }
    };
}
