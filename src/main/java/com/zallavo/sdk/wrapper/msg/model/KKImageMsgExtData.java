/*
 * Holds an image error code as one extension key/value on top of the update mask kept by
 * KKMsgExtData. The code comes in through paserJson, setImageErrcode or update and goes out
 * through getKey/getValue. It crosses processes in a Parcel, written after the base class's mask.
 */
package com.zallavo.sdk.wrapper.msg.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class KKImageMsgExtData extends KKMsgExtData implements Parcelable {
    public String errcode;
    public static final String IMAGE_ERRCODE_KEY = "image_errcode_key";

    public KKImageMsgExtData() {
    }

    public String getImageErrcode() {
        return errcode;
    }

    @Override
    public String getKey() {
        return IMAGE_ERRCODE_KEY;
    }

    @Override
    public String getValue() {
        return errcode;
    }

    @Override
    public void paserJson(JSONObject object) {
        super.paserJson(object);
        String key;
        Iterator<String> iterator = object.keys();
        while (iterator.hasNext()) {
            key = iterator.next();
            // JSON keys are unique, so at most one key matches. optString turns a number or
            // boolean value into its text, and a missing key leaves errcode as it was.
            if (TextUtils.equals(IMAGE_ERRCODE_KEY, key)) {
                errcode = object.optString(key);
            }
        }
    }

    public void setImageErrcode(String errcode) {
        this.errcode = errcode;
        // Bit 4 has the same value as IMAGE_ERRCODE, so update on another instance copies errcode
        // only after this setter has run.
        addMask(4);
    }

    @Override
    public void update(KKMsgExtData data) {
        super.update(data);
        // The argument must be a KKImageMsgExtData, or this cast throws ClassCastException.
        KKImageMsgExtData imageMsgExtData = (KKImageMsgExtData) data;
        if (data.hasValidMask(4)) {
            this.errcode = imageMsgExtData.getImageErrcode();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base mask; the Parcel constructor reads in the same order, so both
        // sides must change together.
        dest.writeString(errcode);
    }

    public KKImageMsgExtData(Parcel in) {
        super(in);
        this.errcode = in.readString();
    }

    public static final Creator<KKImageMsgExtData> CREATOR = new Creator<KKImageMsgExtData>() {
        @Override
        public KKImageMsgExtData createFromParcel(Parcel source) {
            return new KKImageMsgExtData(source);
        }

        @Override
        public KKImageMsgExtData[] newArray(int size) {
            return new KKImageMsgExtData[size];
        }
    };
}
