/*
 * Keeps the text of a message element whose type is not otherwise handled, so it can still be
 * summarized and parcelled; getSummary returns that text.
 */
package com.zallavo.sdk.wrapper.msg.model.element;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public class KKUnKnowElement extends KKElement implements Parcelable {

    public String content;

    public KKUnKnowElement() {
    }

    public KKUnKnowElement(String content) {
        this.content = content;
    }

    public KKUnKnowElement(Parcel in) {
        content = in.readString();
    }

    public static final Creator<KKUnKnowElement> CREATOR = new Creator<KKUnKnowElement>() {
        @Override
        public KKUnKnowElement createFromParcel(Parcel in) {
            return new KKUnKnowElement(in);
        }

        @Override
        public KKUnKnowElement[] newArray(int size) {
            return new KKUnKnowElement[size];
        }
    };

    @Override
    public String getSummary() {
        return content;
    }

    @Override
    public KKElemType getType() {
        return KKElemType.unKnow;
    }

    @Override
    public void fromJson(JSONObject rootObj) {
        // Prefers "tip" and falls back to "v" when tip is missing or empty. optString defaults
        // both to an empty string, so content is not left null here.
        content = rootObj.optString("tip");
        if (TextUtils.isEmpty(content)) {
            content = rootObj.optString("v");
        }
    }

    @Override
    public JSONObject toJson() {
        // No JSON form is built, so this element can be read from JSON but is not written back.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }
}
