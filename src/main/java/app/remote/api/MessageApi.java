/*
 * Builds message-list and channel-info requests against the message feedback URL stored in
 * preferences. Each returns the unexecuted Observable, or null when no MessageApiService is
 * available. Both read the current channelid from MessageClientManager at call time, so the
 * message client must hold client info before either method runs.
 */
package app.remote.api;

import android.text.TextUtils;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import app.home2.RouteKeys;
import app.net.api.ApiRequests;
import app.ui.style.AppConfig2;
import app.message.api.MessageApiService;
import app.lib.message.client.MessageClientManager;

import io.reactivex.Observable;

/**
 * 概述 消息模块 接口模块
 */

public class MessageApi {
    public static String getMessageRestUrl() {
        String result = AppConfig2.PreferenceStore.getString(RouteKeys.messageFeedbackUrlKey);
        // Null and "" pass through unchanged; any other URL gets one trailing slash.
        return (TextUtils.isEmpty(result) || result.endsWith("/")) ? result : result + "/";
    }

    /**
     * 获取消息列表
     */
    public static Observable<BaseData<JsonObject>> getMessageList(String typeid, int currentpageindex, int pagesize, int status) {

        MessageApiService apiInterface = ApiRequests.getLocal(getMessageRestUrl(), MessageApiService.class);
        if (apiInterface != null) {

            JsonObject json = new JsonObject();
            json.addProperty("typeid", typeid);
            json.addProperty("currentpageindex", currentpageindex);
            json.addProperty("pagesize", pagesize);
            // channelid is read at call time, so a later channel change is reflected only in
            // requests built afterwards.
            String channelid = MessageClientManager.getInstance().getClientInfo().channelid;
            json.addProperty("channelid", channelid);
            json.addProperty("status", status);
            return apiInterface.getMessageList(json.toString());
        }

        return null;
    }


    /**
     * 按当前 channelid 请求频道信息
     */
    public static Observable<BaseData<JsonObject>> getChannelInfo() {

        MessageApiService apiInterface = ApiRequests.getLocal(getMessageRestUrl(), MessageApiService.class);
        if (apiInterface != null) {
            JsonObject json = new JsonObject();
            String channelid = MessageClientManager.getInstance().getClientInfo().channelid;
            json.addProperty("channelid", channelid);
            return apiInterface.getChannelInfo(json.toString());
        }
        return null;
    }
}
