/*
 * Holds a moment author's profile fields, which Gson reads by their serialized names, plus a list
 * of job entries. getJobJson and setJobJson convert that list to and from a JSON array string.
 */
package com.zallavo.friendcircle.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 好友圈发布动态 的用户对象模型
 */

public class FdUserInfo implements Serializable{
    @SerializedName("uid")
    public long uid;
    @SerializedName("name")
    public String name;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("cover")
    public String cover;
    public List<String> pos_data;

    public String getAvatar() {
        return avatar;
    }

    public String getCover() {
        return cover;
    }

    public String getJobJson() {
        // A null list and an empty list both give null rather than "[]"; for example, a list of a
        // and b becomes ["a","b"].
        if (null != pos_data && !pos_data.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (String job : pos_data) {
                jsonArray.put(job);
            }
            return jsonArray.toString();
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public List<String> getPos_data() {
        return pos_data;
    }

    public long getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setJobJson(String job){
        // A null or empty string leaves pos_data unchanged instead of clearing it.
        if (TextUtils.isEmpty(job)) {
            return;
        }
        try {
            // If the string fails to parse here, pos_data keeps its old value; the list is
            // replaced only after parsing succeeds, though a failure inside the loop leaves a
            // partly filled list.
            JSONArray jsonArray = new JSONArray(job);
            this.pos_data = new ArrayList<>();
            for (int i = 0, count = jsonArray.length(); i < count; i++) {
                pos_data.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPos_data(List<String> pos_data) {
        this.pos_data = pos_data;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }


    public FdUserInfo(){

    }

    public FdUserInfo(long uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    @Override
    public String toString() {
        // uid and pos_data are left out of this text.
        return "UserInfo{" +
                "name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", cover='" + cover + '\'' +
                '}';
    }
}
