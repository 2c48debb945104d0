/*
 * Gson fills these fields of a mini app record from the name, package_fid, logo_media_id and md5
 * keys.
 */
package com.qihoo.miniapp.model;

import com.google.gson.annotations.SerializedName;

public class MiniAppInfoModel {

    @SerializedName("name")
    public String name;

    @SerializedName("package_fid")
    public String fid;

    @SerializedName("logo_media_id")
    public String logoFid;

    @SerializedName("md5")
    public String md5;

}
