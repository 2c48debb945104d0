package com.app.message.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.message.service.MessageMqttService;

import java.util.Map;

import app.auth.network.RxTransformers;
import app.common.util.NumberUtils;
import app.lib.message.client.MessageClientManager;
import app.message.api.MessageApiService;
import app.message2.MessageDao;
import app.net.api.ApiCallback;
import app.net.api.ApiRequests;
import app.remote.api.MessageApi;
import com.app.base.net.observer.BaseObserver;
import com.app.plugin.BasePlugin;
import io.reactivex.Observable;

/**
 * The message plugin's "serverOperation" ("message.provider.serverOperation"), by "method":
 * getLastMsg (the channel's message types, "infolist"), getHistoryMsg / getHistoryMsgByStatus
 * (a page of one type's messages: typeid, currentpageindex, pagesize, status), setStatusByMessageguid
 * (messageguid, status), deleteMsgByTypeId (the type's messages, on the server), the local list
 * settings setMsgTop (istop) and setMsgNoDisturb (isnodisturb) by typeid, and unRegisterMqttPush
 * (stops the message channel).
 * A customised plugin overrides submitFeedback / fetchMessageList for its own types.
 */
public class BaseMessagePlugin extends BasePlugin {

    /** The status of a history request that asks for messages of every status. */
    public static final int STATUS_ALL = -1;

    @Override
    public void invoke(Context context, Map<String, String> params, ApiCallback<JsonObject> callback) {
        if (!checkNotNull(params, callback)) {
            return;
        }
        String method = params.get("method");
        String typeid = params.get("typeid");
        if ("getLastMsg".equalsIgnoreCase(method)) {
            fetchMessageList(callback);
        } else if ("getHistoryMsgByStatus".equalsIgnoreCase(method)) {
            submitFeedback(typeid, params.get("pagesize"), params.get("currentpageindex"), params.get("status"), callback);
        } else if ("getHistoryMsg".equalsIgnoreCase(method)) {
            submitFeedback(typeid, params.get("pagesize"), params.get("currentpageindex"), String.valueOf(STATUS_ALL), callback);
        } else if ("setStatusByMessageguid".equalsIgnoreCase(method)) {
            setStatusByMessageguid(params.get("messageguid"), params.get("status"), callback);
        } else if ("deleteMsgByTypeId".equalsIgnoreCase(method)) {
            if (checkNotNull(typeid, callback)) {
                // the type's messages are deleted on the server; its list row (pin, mute) stays
                JsonObject json = new JsonObject();
                json.addProperty("typeid", typeid);
                json.addProperty("channelid", MessageClientManager.getInstance().getClientInfo().channelid);
                MessageApiService service = service();
                request(service == null ? null : service.deleteMessageByTypeId(json.toString()), callback);
            }
        } else if ("setMsgTop".equalsIgnoreCase(method)) {
            String istop = params.get("istop");
            if (checkNotNull(typeid, callback) && checkNotNull(istop, callback)) {
                MessageDao.updateTop(typeid, istop);
                answer(callback);
            }
        } else if ("setMsgNoDisturb".equalsIgnoreCase(method)) {
            String noDisturb = params.get("isnodisturb");
            if (checkNotNull(typeid, callback) && checkNotNull(noDisturb, callback)) {
                // IsNotify is the "isenable" flag: do-not-disturb keeps it 0.
                MessageDao.updateNotify(typeid, "1".equals(noDisturb) ? "0" : "1");
                answer(callback);
            }
        } else if ("unRegisterMqttPush".equalsIgnoreCase(method)) {
            MessageMqttService.stop(context);
            answer(callback);
        } else {
            dataError(callback);
        }
    }

    /**
     * One page of a message type's history. Paging is 1-based; missing or non-positive paging ends
     * in dataError without a request, and an unparseable status asks for every status.
     */
    public void submitFeedback(String type, String pageSizeText, String pageIndexText, String sortText,
                               ApiCallback<JsonObject> callback) {
        if (!checkNotNull(type, callback) || !checkNotNull(pageSizeText, callback)
                || !checkNotNull(pageIndexText, callback)) {
            return;
        }
        int pageIndex = NumberUtils.parseInt(pageIndexText, 0);
        int pageSize = NumberUtils.parseInt(pageSizeText, 0);
        if (pageSize < 1 || pageIndex < 1) {
            dataError(callback);
            return;
        }
        request(MessageApi.getMessageList(type, pageIndex, pageSize, NumberUtils.parseInt(sortText, STATUS_ALL)), callback);
    }

    /** The channel's message types with the latest message of each, as the server lists them. */
    public void fetchMessageList(ApiCallback<JsonObject> callback) {
        request(MessageApi.getChannelInfo(), callback);
    }

    public void setStatusByMessageguid(String messageguid, String status, ApiCallback<JsonObject> callback) {
        if (!checkNotNull(messageguid, callback) || !checkNotNull(status, callback)) {
            return;
        }
        MessageApiService service = service();
        if (service == null) {
            request(null, callback);
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("messageguid", messageguid);
        json.addProperty("status", status);
        json.addProperty("channelid", MessageClientManager.getInstance().getClientInfo().channelid);
        request(service.setStatusByMessageguid(json.toString()), callback);
    }

    /** The message REST API, null without its URL. */
    private static MessageApiService service() {
        String url = MessageApi.getMessageRestUrl();
        return TextUtils.isEmpty(url) ? null : ApiRequests.getLocal(url, MessageApiService.class);
    }

    /**
     * Reports a missing value to the callback through dataError; true when the value is there.
     */
    public boolean checkNotNull(Object value, ApiCallback<JsonObject> callback) {
        if (value == null) {
            dataError(callback);
            return false;
        }
        return true;
    }

    /** Runs a message API request; without a message REST URL there is none to run. */
    protected void request(Observable<BaseData<JsonObject>> observable, ApiCallback<JsonObject> callback) {
        if (observable == null) {
            if (callback != null) {
                callback.onFailure(-1, "message rest url is not set", null);
            }
            return;
        }
        observable.compose(RxTransformers.defaultTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (callback != null) {
                    callback.onResponse(data == null ? new JsonObject() : data);
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                if (callback != null) {
                    callback.onFailure(code, msg, data);
                }
            }
        });
    }

    private void answer(ApiCallback<JsonObject> callback) {
        if (callback != null) {
            callback.onResponse(new JsonObject());
        }
    }
}
