/*
 * Holds one user from a cross-cloud search: avatar, cid, dept, name, position and user id, all
 * read as nullable strings.
 */
package com.zallavo.im.net.http.response.search;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

/**
 * The class itself can be subclassed, which the wildcard user lists elsewhere allow for, but every
 * accessor is final and cannot be overridden.
 */
public class SearchCrossCloudUser {
    @SerializedName("avatar")
   @Nullable
    public String avatar;
    /**
     * cid and user_id are strings here, while SearchUserResponse reads cid and uid as numbers;
     * Gson still reads a JSON number into these String fields as its text.
     */
    @SerializedName("cid")
   @Nullable
    public String cid;
    @SerializedName("dept")
   @Nullable
    public String dept;
    @SerializedName("name")
   @Nullable
    public String name;
    @SerializedName("position")
   @Nullable
    public String position;
    @SerializedName("user_id")
   @Nullable
    public String userId;

   @Nullable
    public final String getAvatar() {
        return this.avatar;
    }

   @Nullable
    public final String getCid() {
        return this.cid;
    }

   @Nullable
    public final String getDept() {
        return this.dept;
    }

   @Nullable
    public final String getName() {
        return this.name;
    }

   @Nullable
    public final String getPosition() {
        return this.position;
    }

   @Nullable
    public final String getUserId() {
        return this.userId;
    }

    public final void setAvatar( @Nullable String avatar) {
        this.avatar = avatar;
    }

    public final void setCid( @Nullable String cid) {
        this.cid = cid;
    }

    public final void setDept( @Nullable String dept) {
        this.dept = dept;
    }

    public final void setName( @Nullable String name) {
        this.name = name;
    }

    public final void setPosition( @Nullable String position) {
        this.position = position;
    }

    public final void setUserId( @Nullable String userId) {
        this.userId = userId;
    }
}
