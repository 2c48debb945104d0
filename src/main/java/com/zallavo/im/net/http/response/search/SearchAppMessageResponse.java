/*
 * Maps a reply whose "datas" key is a JSON array of AppMessageData; getDatas returns that list, or
 * null when the key is absent.
 */
package com.zallavo.im.net.http.response.search;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;

import java.util.List;

@SuppressLint("ParcelCreator")
public class SearchAppMessageResponse extends BaseResponse {
    @SerializedName("datas")
    public List<AppMessageData> datas;

    public List<AppMessageData> getDatas() {
        return datas;
    }
}
