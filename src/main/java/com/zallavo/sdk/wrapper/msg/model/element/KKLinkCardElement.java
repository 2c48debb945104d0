/*
 * Link card with a title, url, content text, icon url and an int status. Every JSON key is
 * optional, and getSummary shows the title. The Parcel layout writes the four strings and then
 * status, with no base-class fields.
 */
package com.zallavo.sdk.wrapper.msg.model.element;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class KKLinkCardElement extends KKElement  implements Parcelable{
    public String title="";
    public String url="";
    public String content="";
    public String iconUrl="";
    /**
     * Set to 0 by setNeedParsed(true) and to 1 by setNeedParsed(false); fromJson copies any int
     * found under "status".
     */
    public int status;

    public KKLinkCardElement() {

    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        // Each missing key gives an empty string or 0 rather than keeping the field's earlier
        // value.
        title = json.optString("title");
        url = json.optString("url");
        content = json.optString("content");
        iconUrl = json.optString("icon");
        status = json.optInt("status");
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("title",title);
        jsonObject.put("url",url);
        jsonObject.put("content",content);
        jsonObject.put("icon",iconUrl);
        jsonObject.put("status",status);
        // Outgoing JSON also carries a "tip" value that fromJson never reads.
        jsonObject.put("tip","<LOW_VER>");
        return jsonObject;
    }

    @Override
    public String getSummary() {
        return title;
    }

    @Override
    public KKElemType getType() {
        return KKElemType.link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    /**
     * Overrides KKElement's no-op setContent, so generic callers can set the card's text.
     */
    @Override
    public void setContent(String content) {
        this.content = content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * true stores status 0 and false stores 1; getStatus exposes the raw number.
     */
    public void setNeedParsed(boolean is){
        status = is?0:1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.content);
        dest.writeString(this.iconUrl);
        dest.writeInt(this.status);
    }

    public KKLinkCardElement(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        this.content = in.readString();
        this.iconUrl = in.readString();
        this.status = in.readInt();
    }

    public static final Creator<KKLinkCardElement> CREATOR = new Creator<KKLinkCardElement>() {
        @Override
        public KKLinkCardElement createFromParcel(Parcel source) {
            return new KKLinkCardElement(source);
        }

        @Override
        public KKLinkCardElement[] newArray(int size) {
            return new KKLinkCardElement[size];
        }
    };
}
