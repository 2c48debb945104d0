/*
 * Gson response model for an avatar upload, carrying the stored file id and its url on top of the
 * shared base response fields.
 */
package com.zallavo.im.net.http.response;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;

public class AvatarUploadResponse extends BaseResponse {

    @SerializedName("fid")
    public String fid;

    @SerializedName("url")
    public String url;

    public String getFid() {
        return fid;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Both setters return this, so they can be chained.
     */
    public AvatarUploadResponse setFid(String fid) {
        this.fid = fid;
        return this;
    }

    public AvatarUploadResponse setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * The base class text comes before fid; url is left out of this output.
     */
    @Override
    public String toString() {
        return "AvatarUploadResponse{" +
                super.toString() +
                "fid='" + fid + '\'' +
                '}';
    }

}
