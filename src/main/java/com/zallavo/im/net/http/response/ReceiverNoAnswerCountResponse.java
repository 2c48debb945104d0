/*
 * Gson model for a receiver's count of unanswered calls, tagged with the app id and name it
 * belongs to.
 */
package com.zallavo.im.net.http.response;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;

public class ReceiverNoAnswerCountResponse extends BaseResponse {
    @SerializedName("app_id")
    public long app_id;
    @SerializedName("app_name")
    public String app_name;
    /**
     * A missing field leaves the int default of 0.
     */
    @SerializedName("count")
    public int count;

    public long getApp_id() {
        return app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public int getCount() {
        return count;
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

}
