/*
 * Holds a user id, an int flag, a list of Long ids and a long settings value, read from and
 * written to JSON through JsonHelper.gson and passed between components as a Parcelable. It has no
 * @SerializedName annotations, unlike the report model. fromJson and toJson return null or ""
 * instead of throwing.
 */
package com.zallavo.sdk.wrapper.misc.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;

import app.common.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class KKSeniorExecutiveInfo implements Parcelable {
    public long uid;
    public int senior_executive;
    public List<Long> white_list;
    public long mAuthSetting;//企业权限控制

    public KKSeniorExecutiveInfo() {
    }

    /**
     * Returns null for null or empty input and for malformed JSON caught as JsonSyntaxException.
     */
    public static KKSeniorExecutiveInfo fromJson(String json){
        if(TextUtils.isEmpty(json)) return null;
        try{
            return JsonHelper.gson.fromJson(json, KKSeniorExecutiveInfo.class);
        }catch (JsonSyntaxException e){
            return null;
        }
    }

    public static KKSeniorExecutiveInfo newIntance(){
        return new KKSeniorExecutiveInfo();
    }

    public int getSenior_executive() {
        return senior_executive;
    }

    public long getUid() {
        return uid;
    }

    public List<Long> getWhite_list() {
        return white_list;
    }

    public long getmAuthSetting() {
        return mAuthSetting;
    }

    public KKSeniorExecutiveInfo setSenior_executive(int senior_executive) {
        this.senior_executive = senior_executive;
        return this;
    }

    public KKSeniorExecutiveInfo setUid(long uid) {
        this.uid = uid;
        return this;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list are seen here.
     */
    public KKSeniorExecutiveInfo setWhite_list(List<Long> white_list) {
        this.white_list = white_list;
        return this;
    }

    /**
     * Unlike the other setters this returns nothing, so it cannot be used in a chain.
     */
    public void setmAuthSetting(long mAuthSetting) {
        this.mAuthSetting = mAuthSetting;
    }

    public String toJson(){
        try{
            return JsonHelper.gson.toJson(this);
        }catch (Exception e){
            return "";
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out as uid, senior_executive, mAuthSetting, white_list, which is not
        // declaration order; the Parcel constructor must read them in exactly this sequence.
        dest.writeLong(this.uid);
        dest.writeInt(this.senior_executive);
        dest.writeLong(this.mAuthSetting);
        dest.writeList(this.white_list);
    }

    public KKSeniorExecutiveInfo(Parcel in) {
        this.uid = in.readLong();
        this.senior_executive = in.readInt();
        this.mAuthSetting = in.readLong();
        // A fresh ArrayList is created before readList fills it, so white_list is non-null after
        // unparceling, and its elements come back as boxed Long values.
        this.white_list = new ArrayList<Long>();
        in.readList(this.white_list, Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<KKSeniorExecutiveInfo> CREATOR = new Parcelable.Creator<KKSeniorExecutiveInfo>() {

        @Override
        public KKSeniorExecutiveInfo createFromParcel(Parcel source) {
            return new KKSeniorExecutiveInfo(source);
        }

        @Override
        public KKSeniorExecutiveInfo[] newArray(int size) {
            return new KKSeniorExecutiveInfo[size];
        }

    };
}
