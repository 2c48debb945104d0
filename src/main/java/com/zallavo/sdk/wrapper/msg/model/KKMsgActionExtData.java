/*
 * Carries one boolean read flag for a notice as an extension key/value, marked by the
 * NOTICE_REMARK bit of the inherited update mask. paserJson reads the flag from JSON, and
 * setNoticeReaded sets both the flag and the bit. update copies the flag from another instance
 * only when that instance has the bit.
 */
package com.zallavo.sdk.wrapper.msg.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class KKMsgActionExtData extends KKMsgExtData implements Parcelable {
    public boolean noticeReaded;

    public static final String NOTICE_DATA = "noticeReaded";

    public KKMsgActionExtData() {
    }

    public boolean getNoticeReaded() {
        return noticeReaded;
    }

    @Override
    public String getKey() {
        return NOTICE_DATA;
    }

    @Override
    public String getValue() {
        // Gives "true" or "false", never null.
        return String.valueOf(noticeReaded);
    }

    @Override
    public void paserJson(JSONObject object) {
        super.paserJson(object);
        String key;
        Iterator<String> iterator = object.keys();
        while (iterator.hasNext()) {
            key = iterator.next();
            if (TextUtils.equals(NOTICE_DATA, key)) {
                // optBoolean yields false for a value that is neither a boolean nor a
                // "true"/"false" string. A missing key leaves the flag unchanged.
                noticeReaded = object.optBoolean(key);
            }
        }
    }

    public void setNoticeReaded(boolean noticeReaded) {
        this.noticeReaded = noticeReaded;
        addMask(NOTICE_REMARK);
    }

    @Override
    public void update(KKMsgExtData data) {
        super.update(data);
        // The argument must be a KKMsgActionExtData, or the cast throws ClassCastException.
        KKMsgActionExtData audioMsgExtData = (KKMsgActionExtData) data;
        if (data.hasValidMask(NOTICE_REMARK)) {
            this.noticeReaded = audioMsgExtData.getNoticeReaded();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Stored as int 1 or 0 after the base mask; the Parcel constructor treats only 1 as true.
        dest.writeInt(this.noticeReaded ? 1 : 0);
    }

    public KKMsgActionExtData(Parcel in) {
        super(in);
        this.noticeReaded = in.readInt() == 1;
    }

    public static final Creator<KKMsgActionExtData> CREATOR = new Creator<KKMsgActionExtData>() {
        @Override
        public KKMsgActionExtData createFromParcel(Parcel source) {
            return new KKMsgActionExtData(source);
        }

        @Override
        public KKMsgActionExtData[] newArray(int size) {
            return new KKMsgActionExtData[size];
        }
    };
}
