/*
 * Audio attachment that adds a duration and a format to the shared file fields. It uses its own
 * JSON keys "d" and "fmt" and reports the EAUDIO attachment kind. Its Parcel layout appends
 * duration and the format ordinal after the base fields.
 */
package com.zallavo.sdk.wrapper.msg.model.element;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.AppGlobals;

import com.quaralia.ccim.R;
import com.zallavo.sdk.api.EAttachmentType;

import org.json.JSONException;
import org.json.JSONObject;

public class KKAudioElement extends KKAttachment implements Parcelable {
    public int duration;
    public KKAudioFmtEnum format = KKAudioFmtEnum.amr;

    public KKAudioElement() {
        // KKElement's constructor has already set type from getType, so this assigns the same
        // value again.
        setType(KKElemType.audio);
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        mediaId = json.getString("mid");
        // "d" is required here, as are "mid" and "md5". The "fmt" string is stored in ext, and
        // format keeps whatever value it already holds.
        duration = json.getInt("d");
        size = json.optInt("s");
        md5 = json.getString("md5");
        ext = json.optString("fmt");
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mid", mediaId)
                .put("d", duration)
                .put("fmt", format)
                .put("s", size)
                .put("md5", md5);
        return jsonObject;
    }

    @Override
    public String getSummary() {
        return AppGlobals.appContext.getString(R.string.msg_summary_audio);
    }

    @Override
    public KKElemType getType() {
        return KKElemType.audio;
    }

    @Override
    public int getEAttachmentType() {
        return EAttachmentType.EAUDIO.ordinal();
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void setMediaId(String fileId) {
        super.setMediaId(fileId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.duration);
        // A null format is written as -1 so the Parcel constructor can restore null; any other
        // value is written as its ordinal, so amr becomes 0.
        dest.writeInt(this.format == null ? -1 : this.format.ordinal());
    }

    public KKAudioElement(Parcel in) {
        super(in);
        this.duration = in.readInt();
        int tmpFormat = in.readInt();
        // The ordinal indexes values(), so reordering KKAudioFmtEnum changes which format a given
        // stored ordinal maps to.
        this.format = tmpFormat == -1 ? null : KKAudioFmtEnum.values()[tmpFormat];
    }

    @Override
    public String getMediaId() {
        return super.getMediaId();
    }

    public static final Creator<KKAudioElement> CREATOR = new Creator<KKAudioElement>() {
        @Override
        public KKAudioElement createFromParcel(Parcel source) {
            return new KKAudioElement(source);
        }

        @Override
        public KKAudioElement[] newArray(int size) {
            return new KKAudioElement[size];
        }
    };
}
