/*
 * Gson-mapped ad record, with each field bound to the JSON key in its SerializedName. localPath is
 * serialized too, so a record written by AdvertisingHolder.toAdvertisingJson reads back with its
 * downloaded file path. AdvertisingHolder compares the start and end times with the current time
 * in seconds.
 */
package com.zallavo.im.model.advertising;

import com.google.gson.annotations.SerializedName;

public class AdvertisingInfo {
    /**
     * These match the resource_type values given in its field comment, but only VIDEO is ever
     * tested, in isVideo.
     */
    public static final int IMAGE=1;
    public static final int VIDEO=2;
    @SerializedName("ad_id")
    public String ad_id;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;//投放内容描述
    @SerializedName("resource_url")
    public String resource_url;//投放内容资源的地址
    @SerializedName("resource_md5")
    public String resource_md5;//投放内容资源的md5
    @SerializedName("resource_type")
    public Long resource_type;//投放内容资源的文件类型　 1-图片　2-视频
    @SerializedName("open_url")
    public String open_url;//点击投放内容后临时会话打开页面的地址
    /**
     * The time fields are primitives, so a missing key becomes 0. For end_time this matters: 0
     * makes isPermanentRelease true, so the ad never expires.
     */
    @SerializedName("start_time")
    public long start_time;//投放内容显示的开始时间戳
    @SerializedName("end_time")
    public long end_time;//投放内容显示的结束时间戳
    @SerializedName("play_time")
    public long play_time;//投放内容显示的时间值（秒）
    @SerializedName("release_time")
    public long release_time;//投放时间
    @SerializedName("create_time")
    public long create_time;//创建时间
    @SerializedName("update_time")
    public long update_time;//更新时间

    /**
     * Not necessarily sent by the server. It is set locally and kept through toAdvertisingJson,
     * and checkAdFileExists checks it.
     */
    @SerializedName("localPath")
    public String localPath;//本地路径

    public String getAd_id() {
        return ad_id;
    }

    public String getDescription() {
        return description;
    }

    public long getEnd_time() {
        return end_time;
    }

    public String getOpen_url() {
        return open_url;
    }

    public long getPlay_time() {
        return play_time;
    }

    public long getRelease_time() {
        return release_time;
    }


    public String getResource_md5() {
        return resource_md5;
    }

    public String getResource_url() {
        return resource_url;
    }

    public long getStart_time() {
        return start_time;
    }

    public String getTitle() {
        return title;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setOpen_url(String open_url) {
        this.open_url = open_url;
    }

    public void setPlay_time(long play_time) {
        this.play_time = play_time;
    }

    public void setRelease_time(long release_time) {
        this.release_time = release_time;
    }


    public void setResource_md5(String resource_md5) {
        this.resource_md5 = resource_md5;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * AdvertisingHolder.checkShowAdvertising checks this before end_time, so a zero end_time
     * bypasses the expiry comparison. The start time is still enforced.
     */
    public boolean isPermanentRelease(){
        return end_time==0;
    }

    public boolean isVideo(){
        if(resource_type==null){
            return false;
        }
        // The Long is unboxed and VIDEO widened to long, so this compares values, not references.
        // Without the null check above, unboxing a missing type would throw NullPointerException.
        return resource_type == VIDEO;
    }



    @Override
    public String toString() {
        // Used in AdvertisingHolder's log line. It leaves out resource_type, create_time and
        // update_time, so those don't show in logs.
        return "AdvertisingInfo{" +
                "ad_id='" + ad_id + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", resource_url='" + resource_url + '\'' +
                ", resource_md5='" + resource_md5 + '\'' +
                ", open_url='" + open_url + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", play_time='" + play_time + '\'' +
                ", release_time='" + release_time + '\'' +
                ", localPath='" + localPath + '\'' +
                '}';
    }


}
