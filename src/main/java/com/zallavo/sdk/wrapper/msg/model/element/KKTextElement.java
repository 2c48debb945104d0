/*
 * Holds a text message body: the text and an optional font with size, colour and name. fromJson
 * reads the text from "v" through MsgTextFilter.filterText, and reads the font from a nested "ft"
 * object. toJson filters the text with filterInputText and writes "ft" only when a font is set.
 * The Parcel form uses a presence byte so the font can be absent.
 */
package com.zallavo.sdk.wrapper.msg.model.element;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本消息的消息体
 */
public class KKTextElement extends KKElement implements Parcelable {

    public String content;

    public Font font;

    /**
     * Besides storing the text, this marks the element as txt through the inherited setType.
     */
    public KKTextElement(String content) {
        this.content = content;
        setType(KKElemType.txt);
    }

    public KKTextElement() {

    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // The text is set even when no font object follows; a missing "v" gives an empty string
        // before filtering.
        paserText(jsonObject);
        JSONObject fontJson = jsonObject.optJSONObject("ft");
        // Without "ft" the method returns early and leaves any existing font in place rather than
        // clearing it.
        if (fontJson == null) {
            return;
        }
        Font font = new Font();
        // A missing font key falls back to 0 for size and colour, and to an empty string for the
        // name.
        font.size = fontJson.optInt("s");
        font.name = fontJson.optString("n");
        font.color = fontJson.optInt("c");
        this.font = font;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String getSummary() {
        return getContent();
    }

    @Override
    public KKElemType getType() {
        return KKElemType.txt;
    }

    /**
     * Only sets content from "v"; reading the font is left to fromJson.
     */
    public void paserText(JSONObject jsonObject) {
        content = MsgTextFilter.filterText(jsonObject.optString("v"));
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("v", MsgTextFilter.filterInputText(content));
        if (font != null) {
            JSONObject fontJson = new JSONObject();
            // The keys "s", "n" and "c" match the ones fromJson reads back.
            fontJson.put("s", font.size)
                    .put("n", font.name)
                    .put("c", font.color);
            json.put("ft", fontJson);
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Content is parcelled, followed by a presence flag and the font fields when a font is set.
        dest.writeString(this.content);
        // The byte is 1 when there is a font and 0 when there is none. The Parcel constructor
        // reads font fields only when the byte is nonzero, in the order size, colour, name.
        dest.writeByte((byte) (this.font != null ? 1 : 0));
        if (this.font != null) {
            dest.writeInt(this.font.size);
            dest.writeInt(this.font.color);
            dest.writeString(this.font.name);
        }
    }

    public KKTextElement(Parcel in) {
        this.content = in.readString();
        if (in.readByte() != 0) {
            Font font = new Font();
            font.size = in.readInt();
            font.color = in.readInt();
            font.name = in.readString();
            this.font = font;
        }
    }

    public static final Creator<KKTextElement> CREATOR = new Creator<KKTextElement>() {
        @Override
        public KKTextElement createFromParcel(Parcel source) {
            return new KKTextElement(source);
        }

        @Override
        public KKTextElement[] newArray(int size) {
            return new KKTextElement[size];
        }
    };

    /**
     * A plain holder with only Java's defaults: 0 for size and colour, and null for name.
     */
    public static class Font {
        public int size;
        public int color;
        public String name;

    }

}
