/*
 * Gson fills these fields from the fid, file_size, md5 and version keys. file_size is kept as
 * text, not as a number.
 */
package com.qihoo.miniapp.model;

import com.google.gson.annotations.SerializedName;

public class MiniAppPubInfoModel {

    @SerializedName("fid")
    public String fid;

    @SerializedName("file_size")
    public String fileSize;

    @SerializedName("md5")
    public String md5;

    @SerializedName("version")
    public String version;

}
