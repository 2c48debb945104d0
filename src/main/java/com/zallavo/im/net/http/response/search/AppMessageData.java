/*
 * Holds one app's message search result: app identity, counts and a list of AppMsgHit entries.
 * getAppMsgHit gives the first hit as a shortcut. Because Gson runs the field initializers through
 * the default constructor, app_name and logo_media_id read as "" rather than null when their key
 * is absent.
 */
package com.zallavo.im.net.http.response.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppMessageData {
    @SerializedName("app_id")
    public long app_id;
    @SerializedName("app_name")
    public String app_name="";
    @SerializedName("logo_media_id")
    public String logo_media_id = "";
    @SerializedName("count")
    public int count;
    @SerializedName("total")
    public int total;
    @SerializedName("hits")
    public List<AppMsgHit> hits;

    /**
     * Returns hits[0], or null when hits is null or empty, so callers need one null check for both
     * cases. For example, "hits": [] yields null.
     */
    public AppMsgHit getAppMsgHit(){
        if (hits==null||hits.isEmpty()){
            return null;
        }
        return hits.get(0);
    }

    public long getApp_id() {
        return app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public int getCount() {
        return count;
    }

    public List<AppMsgHit> getHits() {
        return hits;
    }

    public String getLogo_media_id() {
        return logo_media_id;
    }

    public int getTotal() {
        return total;
    }

    public void setApp_id(long app_id) {
        this.app_id = app_id;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setHits(List<AppMsgHit> hits) {
        this.hits = hits;
    }

    public void setLogo_media_id(String logo_media_id) {
        this.logo_media_id = logo_media_id;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
