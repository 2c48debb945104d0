/*
 * Carries a text remark for an audio message as one extension key/value, tracked by the
 * AUDIO_REMARK bit of the inherited update mask. The remark comes in through paserJson,
 * setAudioRemark or update. It is written to a Parcel after the base class's mask and read back in
 * the same order.
 */
package com.zallavo.sdk.wrapper.msg.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class KKMsgAudioExtData extends KKMsgExtData implements Parcelable {
    public String audioRemark;

    public static final String AUDIO_REMARK_KEY = "audio_remark_key";


    public KKMsgAudioExtData() {
    }

    public String getAudioRemark() {
        return audioRemark;
    }

    @Override
    public String getKey() {
        return AUDIO_REMARK_KEY;
    }

    @Override
    public String getValue() {
        return audioRemark;
    }

    @Override
    public void paserJson(JSONObject object) {
        super.paserJson(object);
        String key;
        Iterator<String> iterator = object.keys();
        while (iterator.hasNext()) {
            key = iterator.next();
            if (TextUtils.equals(AUDIO_REMARK_KEY, key)) {
                // optString converts a non-string value to text. When the key is absent, the
                // remark keeps its previous value.
                audioRemark = object.optString(key);
            }
        }
    }

    public void setAudioRemark(String audioRemark) {
        this.audioRemark = audioRemark;
        // paserJson does not set this bit, so a remark loaded from JSON is copied by update only
        // if the bit was set some other way.
        addMask(AUDIO_REMARK);
    }

    @Override
    public void update(KKMsgExtData data) {
        super.update(data);
        // The argument must be a KKMsgAudioExtData; any other subclass makes the cast throw
        // ClassCastException.
        KKMsgAudioExtData audioMsgExtData = (KKMsgAudioExtData) data;
        if (data.hasValidMask(AUDIO_REMARK)) {
            this.audioRemark = audioMsgExtData.getAudioRemark();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.audioRemark);
    }

    public KKMsgAudioExtData(Parcel in) {
        super(in);
        this.audioRemark = in.readString();
    }

    public static final Creator<KKMsgAudioExtData> CREATOR = new Creator<KKMsgAudioExtData>() {
        @Override
        public KKMsgAudioExtData createFromParcel(Parcel source) {
            return new KKMsgAudioExtData(source);
        }

        @Override
        public KKMsgAudioExtData[] newArray(int size) {
            return new KKMsgAudioExtData[size];
        }
    };
}
