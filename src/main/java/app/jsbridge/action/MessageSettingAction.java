/*
 * Handles the localOperation bridge requests: invoke prepares a shared Gson and hands the
 * parameter map to dispatch, which picks a branch by the method parameter, compared
 * case-insensitively. Most branches change notification settings, conversations, cache or push
 * state, or read the launch intent. They build a JsonObject that is sent through the shared reply
 * at the end of dispatch. getGroupList, getCacheSize and getLastMsg instead answer asynchronously
 * or through another component and return early. The group-list subscription is kept in a field so
 * that a newer request cancels an older one still pending.
 */
package app.jsbridge.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zallavo.im.jsapi.jsbridge.WJFileUtils;
import com.zallavo.libs.utils.TelephonyUtil;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;
import com.xiaomi.mipush.sdk.MiPushMessage;

import app.recall.CacheUtils;
import app.recall.NotifySettings;
import app.router.Action;
import app.net.api.ApiCallback;
import app.chat.cache.ConversationManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息设置相关操作
 * <p>
 * * localOperation  本地操作
 * *
 * * 字段描述
 * * method           String    方法
 * * sequenceid       String    目标id
 * * usertype         String    业务类型
 * * state            String    状态
 * *
 * * 目标选择（id,usertype）
 * *
 * * 方法(method)                              描述                                        info
 * * setNotifySetting                      设置消息免打扰                                {"state":""}  -1:消息免打扰,0:提示音和振动都关闭,1:振动开启，2.提示音开启，3:全部提示
 * * getNotifySetting                      获取消息获取消息免打扰                          {"state":""}  -1:消息免打扰,0:提示音和振动都关闭,1:振动开启，2.提示音开启，3:全部提示
 * * deleteRecent                         删除最近联系人                                {"sequenceid":"","usertype":"2"}
 * * deleteMsg                            删除聊天记录                                 {"sequenceid":"","usertype":"2"}
 * * getLastMsg                           获取所有最近会话及最近聊天记录
 * * setMsgTop                            设置消息置顶                                {"sequenceid":"","usertype":"2","state":""} state: 0/1
 * * setPushToken                         设置push token                            {"token":""}
 * * getGroupList                         获取群列表
 * * getCacheSize                         获取缓存大小
 * * deleteCache                          删除缓存
 * * getFileRootPath                      获取文件根目录
 * * getImei                              获取IMEI号
 * * dealPushParams                       查看push参数
 * * ignoreMsg                            忽略消息                                      {"sequenceid":"","usertype":"2"}
 */

public class MessageSettingAction extends Action {

    /**
     * Created lazily by invoke and reused across calls; dispatch needs it for getGroupList and
     * getFileRootPath, so dispatch must not be reached before invoke has run once.
     */
    public Gson gson;

    /**
     * Holds the latest getGroupList subscription across calls, so a new request can dispose one
     * that has not yet delivered.
     */
    public Disposable groupListSubscription;

    public MessageSettingAction() {
        new ArrayList<>();
    }

    @Override
    public void invoke(Context context, Map<String, String> parameters, ApiCallback<JsonObject> callback) {
        if (gson == null) {
            gson = new Gson();
        }


        // The request is dispatched only when checkNotNull accepts the parameter map; otherwise
        // dispatch is skipped.
        if (checkNotNull(parameters, callback)) {
            dispatch(context, parameters, callback);
        }
    }

    /**
     * Reads method, sequenceid, usertype and state once for all branches; each branch either
     * returns after arranging its own reply or leaves jsonObject set for the shared reply at the
     * end, where null marks missing or invalid input.
     */
    public final void dispatch(Context context, Map<String, String> parameters, final ApiCallback<JsonObject> callback) {
        String method = parameters.get("method");
        String sequenceid = parameters.get("sequenceid");
        String usertype = parameters.get("usertype");
        String state = parameters.get("state");
        JsonObject jsonObject = null;
        if ("getGroupList".equalsIgnoreCase(method)) {// 获取群列表
            // Disposing a still-active earlier subscription means only the most recent pending
            // getGroupList request replies, so overlapping requests do not deliver two lists.
            if (groupListSubscription != null && !groupListSubscription.isDisposed()) groupListSubscription.dispose();
            // take(1) keeps just the first emitted list, so the callback fires at most once per
            // request even if the group service emits again later.
            groupListSubscription = KKClient.getService(GroupService.class).getGroupList().take(1).subscribe(new Consumer<List<KKGroupInfo>>() {
                @Override
                public void accept(List<KKGroupInfo> kkGroupInfos) throws Exception {
                    if (callback != null) {
                        JsonObject jsonObject = new JsonObject();
                        List<Map<String, String>> infoList = new ArrayList<>();
                        // Each group becomes a map of strings: numeric ids and counts are turned
                        // into text by concatenation, ismanager becomes "1" or "0", and
                        // introduction is always empty; for example a group with 5 members gets
                        // membercount "5".
                        for (KKGroupInfo groupInfo : kkGroupInfos) {
                            Map<String, String> map = new HashMap<>();
                            map.put("groupid", "" + groupInfo.getmGroupId());
                            map.put("groupname", groupInfo.getmName());
                            map.put("ownerid", "" + groupInfo.getmHostUid());
                            map.put("membercount", "" + groupInfo.getmMemberCount());
                            map.put("ismanager", groupInfo.isManager() ? "1" : "0");
                            map.put("introduction", "");
                            map.put("photourl", WJFileUtils.getUserAvatarUrl(groupInfo.getmIcon(), 0L));
                            infoList.add(map);
                        }
                        jsonObject.add("infolist", gson.toJsonTree(infoList));
                        callback.onResponse(jsonObject);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (callback != null) {
                        // Failures are reported with code -1 and the throwable's message, which
                        // may be null.
                        callback.onFailure(-1, throwable.getMessage(), null);
                    }
                }
            });
            return;

        } else if ("getCacheSize".equalsIgnoreCase(method)) {// 获取缓存大小
            // No error consumer is passed, so a failed size calculation never reaches the
            // callback; on success the Long is sent as a string under cache, so 2048 becomes
            // "2048".
            CacheUtils.getCacheSize(context).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    if (callback != null) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("cache", "" + aLong);
                        callback.onResponse(jsonObject);
                    }
                }
            });
            return;
        } else if ("deleteMsg".equalsIgnoreCase(method)) {
            // 删除聊天记录
            if (TextUtils.isEmpty(sequenceid) || TextUtils.isEmpty(usertype)) {
                // Both sequenceid and usertype must be non-empty; otherwise the shared reply at
                // the end receives null.
                jsonObject = null;
            } else {
                jsonObject = new JsonObject();
                // usertype "2" selects a group conversation and "10" a system one; any other
                // value, such as "1", falls back to a single chat.
                EConvType conversation = EConvType.ECONV_TYPE_SINGLE;
                if (TextUtils.equals(usertype, "2")) {
                    conversation = EConvType.ECONV_TYPE_GROUP;
                }else if(TextUtils.equals(usertype, "10")){
                    conversation = EConvType.ECONV_TYPE_SYSTEM;
                }
                // sequenceid must be a decimal long; text such as "abc" makes Long.parseLong throw
                // NumberFormatException out of dispatch before any reply is sent.
                KKClient.getService(MsgService.class).clearConvMsgs(conversation, Long.parseLong(sequenceid));
            }

        } else if ("setNotifySetting".equalsIgnoreCase(method)) {
            if (TextUtils.isEmpty(state))
                jsonObject = null;
            else {
                jsonObject = new JsonObject();
                // Values outside -1 to 3 match no case, so the settings stay unchanged and an
                // empty object is still returned.
                switch (state) {
                    case "-1":
                        // Only the accept flag is cleared for -1; vibration and sound keep their
                        // values and return in the encoded state once notifications are accepted
                        // again.
                        NotifySettings.getInstance().setAcceptNotify(false);
                        break;
                    case "0":
                        NotifySettings.getInstance().setAcceptNotify(true);
                        NotifySettings.getInstance().setVibrationEnabled(false);
                        NotifySettings.getInstance().setPlaySoundEnabled(false);
                        break;
                    // State 1 turns vibration on but leaves the sound flag as it was, and state 2
                    // does the same for sound, so the resulting combination depends on the earlier
                    // setting.
                    case "1":
                        NotifySettings.getInstance().setAcceptNotify(true);
                        NotifySettings.getInstance().setVibrationEnabled(true);
                        break;
                    case "2":
                        NotifySettings.getInstance().setAcceptNotify(true);
                        NotifySettings.getInstance().setPlaySoundEnabled(true);
                        break;
                    case "3":
                        NotifySettings.getInstance().setAcceptNotify(true);
                        NotifySettings.getInstance().setVibrationEnabled(true);
                        NotifySettings.getInstance().setPlaySoundEnabled(true);
                        break;
                }
            }

        } else if ("getNotifySetting".equalsIgnoreCase(method)) {
            // Encodes the three flags back into one state: accept off gives -1 whatever the rest;
            // otherwise sound and vibration map to 3 (both), 2 (sound only), 1 (vibration only) or
            // 0 (neither); for example accept on, sound on, vibration off yields "2".
            jsonObject = new JsonObject();
            boolean notifySetting = NotifySettings.getInstance().isAcceptNotify();
            boolean musicSetting = NotifySettings.getInstance().isPlaySound();
            boolean shockSetting = NotifySettings.getInstance().isVibration();
            String state1;
            if (notifySetting) {
                if (musicSetting) {
                    if (shockSetting) {
                        state1 = "3";
                    } else {
                        state1 = "2";
                    }
                } else {
                    if (shockSetting) {
                        state1 = "1";
                    } else {
                        state1 = "0";
                    }
                }
            } else {
                state1 = "-1";    //消息免打扰
            }
            jsonObject.addProperty("state", state1);

        } else if ("deleteRecent".equalsIgnoreCase(method)) {
            // A sequenceid absent from the map deletes all conversations, while an empty string,
            // or an empty usertype, is treated as invalid input and leads to a null result.
            if (sequenceid == null) {
                jsonObject = new JsonObject();
                KKClient.getService(MsgService.class).deleteAllConversation();
            } else {
                // 删除最近联系人
                if ("".equals(sequenceid) || TextUtils.isEmpty(usertype)) {
                    jsonObject = null;
                } else {
                    jsonObject = new JsonObject();
                    EConvType convType = EConvType.ECONV_TYPE_SINGLE;
                    if (TextUtils.equals(usertype, "2")) {
                        convType = EConvType.ECONV_TYPE_GROUP;
                    }else if(TextUtils.equals(usertype, "10")){
                        convType = EConvType.ECONV_TYPE_SYSTEM;
                    }
                    KKClient.getService(MsgService.class).deleteConversation(convType, Long.parseLong(sequenceid));
                }
            }
        } else if ("deleteCache".equalsIgnoreCase(method)) {
            jsonObject = new JsonObject();
            // The clear runs asynchronously and its outcome is ignored; the empty object is
            // answered at the end without waiting for it to finish.
            CacheUtils.clearCacheAsync(context).subscribe();
        } else if ("getFileRootPath".equalsIgnoreCase(method)) {
            jsonObject = new JsonObject();
            List<String> idList = new ArrayList<>();
            // Both paths are built from the external storage root and end with a separator, and
            // are returned in this order as the infolist array.
            idList.add(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "kook" + File.separator + "im_private" + File.separator + "download" + File.separator);
            idList.add(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "kook" + File.separator + "im_private" + File.separator + "0" + File.separator + "Video" + File.separator);
            jsonObject.add("infolist", gson.toJsonTree(idList));
        } else if ("setPushToken".equalsIgnoreCase(method)) {
            jsonObject = new JsonObject();
            KKClient.getService(AuthService.class).setToken(parameters.get("token"));
        } else if ("getImei".equalsIgnoreCase(method)) {
            jsonObject = new JsonObject();
            jsonObject.addProperty("imei", TelephonyUtil.getImei(context));
        } else if ("dealPushParams".equalsIgnoreCase(method)) {
            // 从启动 intent 中读取推送携带的路由参数
            jsonObject = new JsonObject();
            String routerPath = "";

            // Only an Activity has a launch intent; for any other context routerpath stays an
            // empty string.
            if (context instanceof Activity) {
                Intent intent = ((Activity) context).getIntent();
                if (intent != null) {
                    try {

                        // Sources are tried in order: a non-empty _push_msgid means the path is in
                        // the intent extra; otherwise a MiPushMessage under key_message supplies
                        // action_intent from its extra map; otherwise action_intent is read
                        // directly from the intent.
                        if (!TextUtils.isEmpty(intent.getStringExtra("_push_msgid"))) {
                            routerPath = intent.getStringExtra("intent");
                        } else if (intent.hasExtra("key_message")) {
                            //小米消息
                            Serializable serializableExtra = intent.getSerializableExtra("key_message");
                            if (serializableExtra instanceof MiPushMessage) {
                                MiPushMessage miPushMessage = (MiPushMessage) serializableExtra;
                                Map<String, String> extra = miPushMessage.getExtra();
                                routerPath = extra.get("action_intent");
                            }
                        } else {
                            routerPath = intent.getStringExtra("action_intent");
                        }

                    } catch (Exception e) {
                    }
                }
            }
            // Any exception while reading the extras is swallowed, keeping the value found so far;
            // a missing extra leaves routerPath null, which addProperty stores as JSON null rather
            // than an empty string.
            jsonObject.addProperty("routerpath", routerPath);
        } else if ("ignoreMsg".equalsIgnoreCase(method)) {
            // Clears the unread count of the chosen conversation only when both sequenceid and
            // usertype are present; otherwise null is returned.
            if (!TextUtils.isEmpty(sequenceid) && !TextUtils.isEmpty(usertype)) {
                jsonObject = new JsonObject();
                EConvType convType = EConvType.ECONV_TYPE_SINGLE;
                if (TextUtils.equals(usertype, "2")) {
                    convType = EConvType.ECONV_TYPE_GROUP;
                }else if(TextUtils.equals(usertype, "10")){
                    convType = EConvType.ECONV_TYPE_SYSTEM;
                }
                KKClient.getService(MsgService.class).clearUnReadCount(convType, Long.parseLong(sequenceid));
            }else{
                jsonObject = null;
            }
        } else if ("setMsgTop".equalsIgnoreCase(method)) {
            //设置消息置顶
            if (!TextUtils.isEmpty(sequenceid) && !TextUtils.isEmpty(usertype) && !TextUtils.isEmpty(state)) {
                jsonObject = new JsonObject();
                EConvType convType = EConvType.ECONV_TYPE_SINGLE;
                if (TextUtils.equals(usertype, "2")) {
                    convType = EConvType.ECONV_TYPE_GROUP;
                }else if(TextUtils.equals(usertype, "10")){
                    convType = EConvType.ECONV_TYPE_SYSTEM;
                }
                // state "1" pins the conversation and any other non-empty value, such as "0",
                // unpins it.
                KKClient.getService(MsgService.class).conversationStick(convType, Long.parseLong(sequenceid), TextUtils.equals(state,"1")?true:false);
            }else{
                jsonObject = null;
            }
        } else if ("getLastMsg".equalsIgnoreCase(method)) {
            // The conversation request, which hands the callback to ConversationManager to answer
            // itself, is made only when KKClient.isInValid() returns true; otherwise the page gets
            // code -1 with a not-logged-in message.
            if (KKClient.isInValid()) {
                ConversationManager.getInstance().requestConversations(context, callback);
            } else {
                if (callback != null) {
                    callback.onFailure(-1, "即时通讯未登录", null);
                }
            }
            return;
        }

        // Shared reply for every branch that did not return: an unrecognised method also arrives
        // here with jsonObject still null, and the object is sent only when checkNotNull accepts
        // it and a callback exists.
        if (checkNotNull(jsonObject, callback) && (callback != null))
            callback.onResponse(jsonObject);

    }
}
