/*
 * Wraps a tip message as a message element: a numeric type, a fallback tip text and a
 * KKTipsContent payload. fromJson reads "type", "tip" and "content" and hands the content to
 * KKTipsContent. checkEvent combines the type check here with the event check in the content.
 */
package com.zallavo.sdk.wrapper.msg.model.element;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class KKTipsElement extends KKElement implements Parcelable {
    public static final int GROUP_TIPS = 1;
    public static final int NOTICE_TIPS = 2;
    public static final int MSG_TIPS = 3;
    public static final int LOCAL_TIPS = 4;//本地提示
    public static final int CONFERENCE_TIPS = 5;   //会议通知类型

    /**
     * Element types that checkEvent accepts. As initialized, only GROUP_TIPS and MSG_TIPS are
     * included, so notice, local and conference tips fail the check.
     */
    public static Set<Integer> typeSet;

    static {
        typeSet = new HashSet<Integer>();
        typeSet.add(GROUP_TIPS);
        typeSet.add(MSG_TIPS);

    }

    public KKTipsContent tipsContent;
    public String compatTip = "";
    public int eventType;

    public static final Parcelable.Creator<KKTipsElement> CREATOR = new Parcelable.Creator<KKTipsElement>() {
        public KKTipsElement createFromParcel(android.os.Parcel source) {
            return new KKTipsElement(source);
        }

        public KKTipsElement[] newArray(int size) {
            return new KKTipsElement[size];
        }
    };

    public boolean checkEvent() {
        if (tipsContent == null) {
            return false;
        }
        // True only when content exists, eventType is in typeSet and the content's event is in
        // KKTipsContent.eventSet. For example, type 1 with event "kick" passes, and type 5 fails
        // with any event.
        return !typeSet.contains(eventType) || !tipsContent.checkEvent() ? false : true;
    }

    public KKTipsElement() {

    }

    @Override
    public void fromJson(JSONObject rootObj) throws JSONException {
        // "type" and "content" are required, and a missing one throws JSONException. Errors inside
        // the content are swallowed by KKTipsContent.fromJson, so bad content still leaves a
        // non-null tipsContent.
        eventType = rootObj.getInt("type");
        compatTip = rootObj.optString("tip");
        tipsContent = new KKTipsContent();
        tipsContent.fromJson(rootObj.getJSONObject("content"));
    }

    public String getCompatTip() {
        return compatTip;
    }

    public int getEventType() {
        return eventType;
    }

    @Override
    public String getSummary() {
        //默认为 None
        return null;
    }

    public KKTipsContent getTipsContent() {
        return tipsContent;
    }

    @Override
    public KKElemType getType() {
        return KKElemType.tips;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setTipsContent(KKTipsContent tipsContent) {
        this.tipsContent = tipsContent;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject rootObj = new JSONObject();
        rootObj.put("type", eventType);
        // tip carries a fixed marker string rather than compatTip.
        rootObj.put("tip", "<LOW_VER>");
        rootObj.put("content", tipsContent.toJson());
        return rootObj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The write order must match the Parcel constructor: eventType, tipsContent, compatTip.
        dest.writeInt(eventType);
        dest.writeParcelable(tipsContent, flags);
        dest.writeString(compatTip);
    }

    public KKTipsElement(android.os.Parcel in) {
        eventType = in.readInt();
        tipsContent = in.readParcelable(KKTipsContent.class.getClassLoader());
        compatTip = in.readString();
    }

}
