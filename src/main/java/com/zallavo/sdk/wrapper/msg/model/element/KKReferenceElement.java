/*
 * Models a message body that quotes another message. It holds the quoted text, the reply text, the
 * server id of the quoted message and the conversation that message came from. Text passes through
 * MsgTextFilter.filterText when read from JSON and through filterInputText when written. The
 * conversation type is stored as its EConvType ordinal: as a string in JSON and as an int in the
 * Parcel. A missing key or the value -1 means no type.
 */
package com.zallavo.sdk.wrapper.msg.model.element;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zallavo.sdk.api.EConvType;

import org.json.JSONException;
import org.json.JSONObject;

public class KKReferenceElement extends KKElement implements Parcelable {
    public String origContent;
    public String content;
    public long srvMsgId;
    public EConvType origConvType;
    public String origConvId;

    public KKReferenceElement() {

    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // "origtxt" and its "v" are required and throw JSONException if missing. "txt" must also
        // exist, but its "v" may be absent, which gives an empty string before filtering.
        origContent = MsgTextFilter.filterText(jsonObject.getJSONObject("origtxt").getString("v"));
        content = MsgTextFilter.filterText(jsonObject.getJSONObject("txt").optString("v"));
        // toJson writes srvMsgId as a number, and optString returns its decimal text, so 12345
        // becomes "12345" and parseLong reads it back. An empty or missing value leaves srvMsgId
        // unchanged. Non-numeric text makes parseLong throw NumberFormatException.
        String srvId = jsonObject.optString("srvMsgId");
        if (!TextUtils.isEmpty(srvId)) {
            srvMsgId = Long.parseLong(srvId);
        }
        // A missing key gives "-1", which skips the lookup and leaves origConvType unchanged. For
        // example, "2" parses to 2 and maps to the third EConvType constant, or to null if the
        // enum has fewer than three constants.
        int value = Integer.parseInt(jsonObject.optString("origConvType", "-1"));
        if (value != -1) {
            origConvType = convTypeOf(value);
        }
        // Without the key, origConvId becomes "0".
        origConvId = jsonObject.optString("origConvId", "0");
    }

    @Nullable
    private static EConvType convTypeOf(int value) {
        EConvType[] types = EConvType.values();
        return value >= 0 && value < types.length ? types[value] : null;
    }

    public String getContent() {
        return content;
    }

    public String getOrigContent() {
        return origContent;
    }

    public String getOrigConvId() {
        return origConvId;
    }

    @Nullable
    public EConvType getOrigConvType() {
        return origConvType;
    }

    public long getSrvMsgId() {
        return srvMsgId;
    }

    @Override
    public String getSummary() {
        return content;
    }

    @Override
    public KKElemType getType() {
        return KKElemType.reference;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    public void setOrigContent(String origContent) {
        this.origContent = origContent;
    }

    public void setOrigConvId(String origConvId) {
        this.origConvId = origConvId;
    }

    public void setOrigConvType(EConvType origConvType) {
        this.origConvType = origConvType;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        JSONObject origJson = new JSONObject();
        origJson.put("v", MsgTextFilter.filterInputText(origContent));
        json.put("origtxt", origJson);
        JSONObject contentJson = new JSONObject();
        contentJson.put("v", MsgTextFilter.filterInputText(content));
        json.put("txt", contentJson);
        json.put("srvMsgId", srvMsgId);
        json.put("tip", "<LOW_VER>");
        // The key is left out when the type is null, so fromJson falls back to its "-1" default
        // and keeps the type unset.
        if (origConvType != null) {
            json.put("origConvType", String.valueOf(origConvType.ordinal()));
        }
        json.put("origConvId", origConvId);
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.origContent);
        dest.writeString(this.content);
        dest.writeLong(this.srvMsgId);
        // -1 marks a null type; the Parcel constructor checks for it before calling convTypeOf.
        dest.writeInt(this.origConvType == null ? -1 : this.origConvType.ordinal());
        dest.writeString(this.origConvId);
    }

    /**
     * Builds a reference directly from its parts; convType may be null to mean no conversation
     * type.
     */
    public KKReferenceElement(String origContent, String content, long srvMsgId, @Nullable EConvType convType, String origConvId) {
        this.origContent = origContent;
        this.content = content;
        this.srvMsgId = srvMsgId;
        this.origConvType = convType;
        this.origConvId = origConvId;
    }

    public KKReferenceElement(Parcel in) {
        this.origContent = in.readString();
        this.content = in.readString();
        this.srvMsgId = in.readLong();
        int value = in.readInt();
        this.origConvType = value == -1 ? null : convTypeOf(value);
        this.origConvId = in.readString();

    }

    public static final Creator<KKReferenceElement> CREATOR = new Creator<KKReferenceElement>() {
        @Override
        public KKReferenceElement createFromParcel(Parcel source) {
            return new KKReferenceElement(source);
        }

        @Override
        public KKReferenceElement[] newArray(int size) {
            return new KKReferenceElement[size];
        }
    };
}
