/*
 * Holds the body of a mini-app message: identity, link, image and display settings for a card.
 * fromJson and toJson map each field to a JSON key of the same name. writeToParcel and the Parcel
 * constructor carry the same sixteen fields in one fixed order. getSummary builds display text
 * from a string resource using the title, or the name when the title is null. isBigStyle and
 * showImg turn integer flags into booleans.
 */
package com.zallavo.sdk.wrapper.msg.model.element;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.quaralia.ccim.R;

import app.common.AppGlobals;


import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小程序消息的消息体
 */
public final class KKMiniAppElement extends KKElement implements android.os.Parcelable {
    /**
     * 解析json的值，赋值给各字段
     */
    @Override
    public void fromJson(@NotNull JSONObject json) throws JSONException {
        // Throws before any field changes when json is null. Every key is optional: a missing
        // string key gives an empty string rather than null, and a missing style or time gives 0.
        Intrinsics.checkNotNullParameter(json, "json");
        name = json.optString("name");
        appId = json.optString("appId");
        version_type = json.optString("version_type");
        fId = json.optString("fId");
        url = json.optString("url");
        icon = json.optString("icon");
        title = json.optString("title");
        imgUrl = json.optString("imgUrl");
        path = json.optString("path");
        ext = json.optString("ext");
        style = json.optInt("style");
        time = json.optLong("time");
        desc = json.optString("desc");
        logo_media_id = json.optString("logo_media_id");
        img_fid = json.optString("img_fid");
        // Falls back to 1 when the key is absent, matching the field default, so payloads without
        // the key still show the image.
        showImg=json.optInt("showImg", 1);
    }

    /**
     * On a new instance these string fields start as null and stay null until set; after fromJson,
     * a missing key leaves an empty string instead.
     */
    @Nullable
    public String name;
    @Nullable
    public String appId;
    @Nullable
    public String version_type;
    @Nullable
    public String fId;
    @Nullable
    public String url;
    @Nullable
    public String icon;
    @Nullable
    public String title;
    @Nullable
    public String imgUrl;
    @Nullable
    public String path;
    @Nullable
    public String ext;
    /** 1:大样式 */
    public int style;
    /**
     * Unlike the other string fields, desc starts as an empty string.
     */
    @Nullable
    public String desc = "";
    public long time;
    @Nullable
    public String logo_media_id;
    @Nullable
    public String img_fid;
    /**
     * Starts at 1, so a freshly built element reports showImg() as true.
     */
    public int showImg = 1;

    /**
     * 消息摘要
     */
    @Override
    @NotNull
    public String getSummary() {
        // AppGlobals.appContext must be set before any summary is requested, because getString is
        // called on it directly.
        Context context = AppGlobals.appContext;
        int chat_miniapp_msg_summary = R.string.chat_miniapp_msg_summary;
        Object[] objArr = new Object[1];
        String str = title;
        // The name is used only when title is null. An empty title, which fromJson produces for a
        // missing key, is passed through as is and leaves the formatted slot empty.
        if (str == null) {
            str = name;
        }
        objArr[0] = str;
        String string = context.getString(chat_miniapp_msg_summary, objArr);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri…g_summary, title ?: name)");
        return string;
    }

    @Override
    @NotNull
    public KKElemType getType() {
        return KKElemType.miniapp;
    }

    /**
     * Only the value 1 counts as big style; 0 or any other value gives false.
     */
    public final boolean isBigStyle() {
        return style == 1;
    }

    /**
     * Only exactly 1 shows the image; 0, 2 or a negative value hides it.
     */
    public final boolean showImg(){
        return showImg == 1;
    }

    /**
     * org.json's put removes the key when the value is null, so null string fields are left out of
     * the output. Reading such output back through fromJson turns those fields into empty strings
     * rather than null.
     */
    @Override
    @NotNull
    public JSONObject toJson() throws JSONException {
        //创建JSON对象
        JSONObject json = new JSONObject();
        //把值设置进Json
        json.put("name", name);
        json.put("appId", appId);
        json.put("version_type", version_type);
        json.put("fId", fId);
        json.put("url", url);
        json.put("icon", icon);
        json.put("title", title);
        json.put("imgUrl", imgUrl);
        json.put("path", path);
        json.put("ext", ext);
        json.put("style", style);
        json.put("desc", desc);
        json.put("time", time);
        json.put("logo_media_id", logo_media_id);
        json.put("img_fid", img_fid);
        json.put("showImg", showImg);
        // The fixed "tip" value is written only for receivers; fromJson never reads it back.
        json.put("tip", "<LOW_VER>");
        return json;
    }

    @Nullable
    public final String getName() {
        return this.name;
    }

    public final void setName(@Nullable String value) {
        this.name = value;
    }

    @Nullable
    public final String getAppId() {
        return this.appId;
    }

    public final void setAppId(@Nullable String value) {
        this.appId = value;
    }

    @Nullable
    public final String getVersion_type() {
        return this.version_type;
    }

    public final void setVersion_type(@Nullable String value) {
        this.version_type = value;
    }

    @Nullable
    public final String getFId() {
        return this.fId;
    }

    public final void setFId(@Nullable String value) {
        this.fId = value;
    }

    @Nullable
    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(@Nullable String value) {
        this.url = value;
    }

    @Nullable
    public final String getIcon() {
        return this.icon;
    }

    public final void setIcon(@Nullable String value) {
        this.icon = value;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(@Nullable String value) {
        this.title = value;
    }

    @Nullable
    public final String getImgUrl() {
        return this.imgUrl;
    }

    public final void setImgUrl(@Nullable String value) {
        this.imgUrl = value;
    }

    @Nullable
    public final String getPath() {
        return this.path;
    }

    public final void setPath(@Nullable String value) {
        this.path = value;
    }

    @Nullable
    public final String getExt() {
        return this.ext;
    }

    public final void setExt(@Nullable String value) {
        this.ext = value;
    }

    public final int getStyle() {
        return this.style;
    }

    public final void setStyle(int value) {
        this.style = value;
    }

    @Nullable
    public final String getDesc() {
        return this.desc;
    }

    public final void setDesc(@Nullable String value) {
        this.desc = value;
    }

    public final long getTime() {
        return this.time;
    }

    public final void setTime(long value) {
        this.time = value;
    }

    @Nullable
    public final String getLogo_media_id() {
        return this.logo_media_id;
    }

    public final void setLogo_media_id(@Nullable String value) {
        this.logo_media_id = value;
    }

    @Nullable
    public final String getImg_fid() {
        return this.img_fid;
    }

    public final void setImg_fid(@Nullable String value) {
        this.img_fid = value;
    }

    public final int getShowImg() {
        return this.showImg;
    }

    public final void setShowImg(int value) {
        this.showImg = value;
    }

    @Override
    public void writeToParcel(@NotNull Parcel dest, int flags) {
        // Throws when dest is null. The write order must match the Parcel constructor read for
        // read. Style is an int and time is a long, so swapping them would misread every later
        // field.
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(this.name);
        dest.writeString(this.appId);
        dest.writeString(this.version_type);
        dest.writeString(this.fId);
        dest.writeString(this.url);
        dest.writeString(this.icon);
        dest.writeString(this.title);
        dest.writeString(this.imgUrl);
        dest.writeString(this.path);
        dest.writeString(this.ext);
        dest.writeInt(this.style);
        dest.writeLong(this.time);
        dest.writeString(this.desc);
        dest.writeString(this.logo_media_id);
        dest.writeString(this.img_fid);
        dest.writeInt(this.showImg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the same order writeToParcel writes. desc may come back null here even though its
     * declared default is an empty string.
     */
    public KKMiniAppElement(@NotNull Parcel in) {
        Intrinsics.checkNotNullParameter(in, "in");
        this.name = in.readString();
        this.appId = in.readString();
        this.version_type = in.readString();
        this.fId = in.readString();
        this.url = in.readString();
        this.icon = in.readString();
        this.title = in.readString();
        this.imgUrl = in.readString();
        this.path = in.readString();
        this.ext = in.readString();
        this.style = in.readInt();
        this.time = in.readLong();
        this.desc = in.readString();
        this.logo_media_id = in.readString();
        this.img_fid = in.readString();
        this.showImg = in.readInt();
    }

    
    /**
     * Fields keep their declared defaults: string fields null except desc, style and time 0, and
     * showImg 1.
     */
    public KKMiniAppElement() {
    }

    
    /**
     * Has no fields and no behaviour; the Object-taking constructor ignores its argument and
     * delegates to the no-argument constructor.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(Object marker) {
            this();
        }
    }

    /**
     * createFromParcel rejects a null Parcel before delegating to the Parcel constructor; newArray
     * allocates an empty typed array of the requested size.
     */
    @NotNull
    public static final android.os.Parcelable.Creator<KKMiniAppElement> CREATOR = new android.os.Parcelable.Creator<KKMiniAppElement>() {
        @Override
        @Nullable
        public KKMiniAppElement createFromParcel(@NotNull Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            return new KKMiniAppElement(in);
        }

        @Override
        @NotNull
        public KKMiniAppElement[] newArray(int size) {
            return new KKMiniAppElement[size];
        }
    };
    /**
     * A single shared Companion instance, created with a null marker.
     */
    public static final KKMiniAppElement.Companion Companion = new KKMiniAppElement.Companion(null);
}
