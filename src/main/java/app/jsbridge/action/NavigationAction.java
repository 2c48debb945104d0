/*
 * Handles the openNewPage bridge requests by opening native screens. The four-argument invoke
 * reads all parameters up front and picks a branch by method, compared case-insensitively. Each
 * successful branch starts its page and replies with a null result, while missing input or an
 * unknown method ends in dataError. openChat, toConvType and respond are shared by several
 * branches, and createGroup runs the group-creation chooser. The five-argument invoke handles only
 * group selection, which needs a Fragment passed as the extra object.
 */
package app.jsbridge.action;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.quaralia.ccim.ui.IMGroupChooseActivity;
import com.quaralia.core.util.reflect.ResManager;
import com.google.gson.JsonObject;
import com.zallavo.im.model.fileShare.FileShareIntoForward;
import com.zallavo.im.model.forword.ForwardItem;
import com.zallavo.im.model.forword.ForwardUtils;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.im.ui.login.ConfirmOtherClientLoginActivity;
import com.zallavo.im.ui.onlineStatus.OnlineStatusActivity;
import com.zallavo.im.ui.qrcode.decode.QrResultActivity;
import com.zallavo.im.ui.search.SearchDetailActivity;
import com.zallavo.im.ui.setting.NotifySettingActivity;
import com.zallavo.im.ui.setting.collect.CollectActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.theme.ThemeStore;
import app.chat.forward.NewGroupSelector;
import app.choose2.ChooseOptionsFactory;
import app.calendar.search.model.SearchScope;
import route.RouteNavigator;
import app.router.Action;
import app.net.api.ApiCallback;
import app.common.AppContext;
import app.common.util.NumberUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationAction extends Action {


    @Override
    public void invoke(Context context, Map<String, String> parameters, final ApiCallback<JsonObject> callback) {
        if (checkNotNull(parameters, callback)) {
            String method = parameters.get("method");
            String sequenceid = parameters.get("sequenceid");
            String usertype = parameters.get("usertype");
            String groupname = parameters.get("name");
            String filePath = parameters.get("filepath");
            String qrCodeResult = parameters.get("qrcoderesult");
            String searchType = parameters.get("type");
           /* goSearch 搜索 {"type":"","groupid":"","sequenceid":"","keyword":""} 1:按会话类型搜索 2:按成员搜索，结合sequenceid/groupid 3:全局搜索*/
            String searchKeyWord = parameters.get("keyword");
            String searchGroupId = parameters.get("groupid");
            String msgid = parameters.get("msgid");
            // Never assigned later, so every successful branch answers the page with a null
            // result.
            JsonObject resultObject = null;
            if ("goChatting".equalsIgnoreCase(method)) {// 打开聊天
                // The navigation title colour is changed before the parameters are checked, so it
                // takes effect even when goChatting then fails with dataError.
                new ThemeStore(context).setNavTitleTextColor(context.getResources().getColor(R.color.ccMenuIconColor));
                if (!TextUtils.isEmpty(sequenceid) && !TextUtils.isEmpty(usertype)) {
                    openChat(context, sequenceid, usertype, msgid, groupname);
                    respond(callback, resultObject);
                    return;
                }

            } else if ("goCreateGroup".equalsIgnoreCase(method)) {// 创建群
                createGroup(context, parameters, callback);
                return;
            } else if ("goSetting".equalsIgnoreCase(method)) {//转到设置界面
                context.startActivity(new Intent(context, NotifySettingActivity.class));
                respond(callback, resultObject);
                return;
            } else if ("goChattingSendFile".equalsIgnoreCase(method)) {//转发文件
                if (!TextUtils.isEmpty(sequenceid) && !TextUtils.isEmpty(usertype)) {
                    // Same precondition as goChatting: both ids must be non-empty, and sequenceid
                    // must parse as a long.
                    long convid = Long.parseLong(sequenceid);
                    EConvType convType = toConvType(usertype);
                    List<String> selectedData = new ArrayList<>();
                    selectedData.add(filePath);
                    ForwardItem forwardItem;
                    // Only names ending in .jpg or .png, in any letter case, are forwarded as
                    // images; everything else, such as a .pdf, goes as a file, and the first item
                    // built from the one-element list is used.
                    if (filePath.toLowerCase().endsWith(".jpg") || filePath.toLowerCase().endsWith(".png")) {
                        List<ForwardItem> imageForwardItems = FileShareIntoForward.getImageForwardItem(selectedData);
                        forwardItem = imageForwardItems.get(0);
                    } else {
                        List<ForwardItem> fileForwardItems = FileShareIntoForward.getFileForwardItem(selectedData);
                        forwardItem = fileForwardItems.get(0);
                    }
                    List<IMMessage> msgs = new ArrayList<>();
                    IMMessage msg = null;
                    // A message is built only for single and group chats; for usertype 10 or 11
                    // nothing is sent, yet the chat is still opened and the reply still sent.
                    if (convType == EConvType.ECONV_TYPE_SINGLE) {
                        msg = ForwardUtils.buildNewMsg(forwardItem, EConvType.ECONV_TYPE_SINGLE, convid);
                    } else if (convType == EConvType.ECONV_TYPE_GROUP) {
                        msg = ForwardUtils.buildNewMsg(forwardItem, EConvType.ECONV_TYPE_GROUP, convid);
                    }

                    if (msg != null) msgs.add(msg);

                    for (IMMessage forwardMsg : msgs) {
                        KKClient.getService(MsgService.class).sendMessage(forwardMsg);
                    }
                    openChat(context, sequenceid, usertype, msgid, groupname);
                    respond(callback, resultObject);
                    return;
                }
            } else if ("goOtherClientLogin".equalsIgnoreCase(method)) {/*==================处理扫码登录================*/
                // The scan text must be JSON with a qrCodeKookKey object: type 2 with non-empty
                // content confirms a login elsewhere, and type 1 shows the raw scan text; other
                // types, empty content or malformed JSON fall through to dataError.
                if (!TextUtils.isEmpty(qrCodeResult) && qrCodeResult.contains("qrCodeKookKey")) {
                    String content;
                    JSONObject qrCodeResultJson;
                    try {
                        qrCodeResultJson = new JSONObject(qrCodeResult);
                        JSONObject qrCodeKookKey = qrCodeResultJson.getJSONObject("qrCodeKookKey");
                        int type = qrCodeKookKey.getInt("type");//获取二维码的类型
                        if (type == 2 && !TextUtils.isEmpty((content = qrCodeKookKey.getString("content"))))/*==============确认其他端登录==============*/ {
                            ConfirmOtherClientLoginActivity.start(context, content);
                            respond(callback, resultObject);
                            return;
                        } else if (type == 1) {
                            QrResultActivity.start(context, qrCodeResult);
                            respond(callback, resultObject);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if ("goLogoutPC".equalsIgnoreCase(method)) {/*======退出登录======*/
                OnlineStatusActivity.start(context);
                respond(callback, resultObject);
                return;
            } else if ("goSearch".equalsIgnoreCase(method)) {/*=====搜索=====*/
                // A missing keyword becomes an empty query rather than null.
                if (searchKeyWord == null) searchKeyWord = "";
                SearchScope searchScope = null;
                long searchId = -1;
                // type 1 searches conversations, 2 searches chat records and 3 searches
                // everything; any other value, including none, ends in dataError.
                if (TextUtils.equals(searchType, "1")) {
                    //会话搜索
                    searchScope = SearchScope.GROUP_LIST;
                } else if (TextUtils.equals(searchType, "2")) {
                    //仅聊天记录

                    //如果群组，搜索群组
                    try {
                        // Long.parseLong also throws NumberFormatException for null, so absent ids
                        // are caught here; when both ids parse the group id wins, for example
                        // sequenceid "12" and groupid "34" give RECORD_GROUP with 34.
                        searchId = Long.parseLong(sequenceid);
                        searchScope = SearchScope.RECORD_SINGLE;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    try {
                        searchId = Long.parseLong(searchGroupId);
                        searchScope = SearchScope.RECORD_GROUP;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // If neither id parses, every record is searched and searchId stays -1.
                    if (searchScope == null) {
                        searchScope = SearchScope.RECORD_ALL;
                    }

                } else if (TextUtils.equals(searchType, "3")) {
                    // 全局搜索
                    searchScope = SearchScope.ALL;
                } else {

                    dataError(callback);

                    return;
                }
                SearchDetailActivity.startSearchWithQuery(context, searchScope, searchId, searchKeyWord);
                respond(callback, resultObject);
                return;

            } else if ("goCollection".equalsIgnoreCase(method)) {
                //收藏中心
               context.startActivity(new Intent(context, CollectActivity.class));
               respond(callback, resultObject);
               return;
            } else if ("goPushRouter".equalsIgnoreCase(method)) {
                //调转到解析的路由
                String routerPath = parameters.get("routerpath");
                // Navigation is delayed by 500 ms and runs on the main thread, with errors
                // discarded; the reply below goes out before the route opens.
                Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        RouteNavigator.openUrl(routerPath);
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
                respond(callback, resultObject);
                return;
            }
            // Reached by an unknown method and by any branch whose preconditions failed, for
            // example goChatting without usertype.
            dataError(callback);
            return;
        }
    }

    /**
     * 选择群组
     *
     * @param parameters
     * @param callback
     */
    @Override
    public void invoke(Context context, Map<String, String> parameters, Object obj, ApiCallback<JsonObject> callback) {
        // Only goSelectGroup with a Fragment as the extra object opens the chooser, with
        // requestcode parsed by NumberUtils.parseInt and 0 as its second argument; this path never
        // calls the callback.
        if (checkNotNull(parameters, callback)) {
            String method = parameters.get("method");
            String requestCode = parameters.get("requestcode");
            if ("goSelectGroup".equalsIgnoreCase(method) && obj instanceof Fragment) {
                IMGroupChooseActivity.go((Fragment) obj, NumberUtils.parseInt(requestCode, 0));
            }
        }
    }


    /**
     * Maps the page's usertype codes to conversation types: "2" group, "10" system, "11"
     * collection, and anything else, including null, single.
     */
    public final EConvType toConvType(String usertype) {
        EConvType convType = EConvType.ECONV_TYPE_SINGLE;
        if (TextUtils.equals(usertype, "2")) {
            convType = EConvType.ECONV_TYPE_GROUP;
        } else if (TextUtils.equals(usertype, "10")) {
            convType = EConvType.ECONV_TYPE_SYSTEM;
        } else if (TextUtils.equals(usertype, "11")) {
            convType = EConvType.ECONV_TYPE_COLLECTION;
        }
        return convType;
    }

    public final void openChat(Context context, String sequenceid, String usertype, String msgid, String groupname) {
        // sequenceid must be numeric; a non-numeric value throws NumberFormatException out to the
        // caller before any page opens.
        long convId = Long.parseLong(sequenceid);
        EConvType convType = toConvType(usertype);
        // a caller outside a page (the application context) opens the chat in a new task
        int flags = context instanceof Activity ? -1 : Intent.FLAG_ACTIVITY_NEW_TASK;
        // Without msgid the chat opens normally; with one it opens at that message, and a msgid
        // that fails to parse is swallowed so that 0 is used instead.
        if (TextUtils.isEmpty(msgid)) {
            ChatActivity.startWithFlags(context, convId, convType, groupname, flags);
        } else {
            long msgIdLong = 0;
            try {
                msgIdLong = Long.parseLong(msgid);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            ChatActivity.startAtMessage(context, convId, convType, groupname, msgIdLong, 0, 0, 20, flags);
        }
    }

    /**
     * Replies only when a callback was given; a null result object is passed through as is.
     */
    public final void respond(ApiCallback<JsonObject> callback, JsonObject jsonObject) {
        if (callback != null) callback.onResponse(jsonObject);
    }

    public final void createGroup(Context context, Map<String, String> parameters, final ApiCallback<JsonObject> callback) {
        String groupname = parameters.get("groupname");
        String isTempGroup = parameters.get("istempgroup");
        if (TextUtils.equals(isTempGroup, "1")) {

            // 未配置 ccim_baseurl 时不创建临时群
            int resId = ResManager.getStringInt("ccim_baseurl");
            if (0 == resId || TextUtils.isEmpty(AppContext.getContext().getString(resId))) {
                // The caller's parameter map is changed in place, so it must be mutable; an
                // unmodifiable map would throw UnsupportedOperationException here.
                parameters.put("istempgroup", "0");
            }
        }
        // The chooser starts with default options; once creation returns group data, the new
        // group's chat opens, and a result with null data opens nothing.
        ChooseActivity.startChoose(context, new NewGroupSelector(new NewGroupSelector.CreateResultCallback() {
            @Override
            public void onResult(KKResult result) {

                KKGroupInfo data = (KKGroupInfo) result.getData();
                if (null != data) {

                    ChatActivity.start(context, data.getmGroupId(), EConvType.ECONV_TYPE_GROUP, data.getmName());

                }
            }
        }), ChooseOptionsFactory.createDefault());
        // The page is answered right away with null, before the user finishes choosing members.
        respond(callback, null);
    }

}
