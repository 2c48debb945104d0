/*
 * Base class for message extension data. A single updateMask field records which subclass fields
 * were set, and subclasses override getKey, getValue, paserJson and update. fromJson parses text
 * and hands the object to paserJson, while getKayValues wraps getKey/getValue in a one-item list.
 * Subclasses call super in writeToParcel and in the Parcel constructor so the mask stays first.
 */
package com.zallavo.sdk.wrapper.msg.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.logging2.BitUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KKMsgExtData implements Parcelable, Serializable {
    public int updateMask;
    /**
     * Each constant is a separate bit, so several can share updateMask at once.
     */
    public static final int AUDIO_REMARK = 1;
    public static final int NOTICE_REMARK = 2;
    public static final int IMAGE_ERRCODE = 4;

    public KKMsgExtData() {
    }

    public void addMask(int fieldMask) {
        updateMask = BitUtils.bitOr(updateMask, fieldMask);
    }

    public String getKey() {
        return "extDataKey";
    }

    public String getValue() {
        return "";
    }

    public void fromJson(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            paserJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void paserJson(JSONObject object) {

    }

    public List<ExtKeyValue> getKayValues() {
        List<ExtKeyValue> KKMsgExtKeyValues = new ArrayList<>();
        ExtKeyValue KKMsgExtKeyValue = new ExtKeyValue(getKey(), getValue());
        KKMsgExtKeyValues.add(KKMsgExtKeyValue);
        return KKMsgExtKeyValues;
    }

    public boolean hasValidMask(int fieldMask) {
        // True when any bit of fieldMask is set. With updateMask 5 (bits 1 and 4), fieldMask 4
        // gives 4 & 5 = 4, so true; fieldMask 2 gives 0, so false.
        return (fieldMask & updateMask) > 0;
    }

    public void update(KKMsgExtData data) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.updateMask);
    }

    public KKMsgExtData(Parcel in) {
        this.updateMask = in.readInt();
    }

    public static final Creator<KKMsgExtData> CREATOR = new Creator<KKMsgExtData>() {
        @Override
        public KKMsgExtData createFromParcel(Parcel source) {
            return new KKMsgExtData(source);
        }

        @Override
        public KKMsgExtData[] newArray(int size) {
            return new KKMsgExtData[size];
        }
    };
}
