/*
 * Bridges web-page calls into native IM services by dispatching on the "method" parameter to
 * login, logout, login-state, group, user, search and card-forwarding handlers. Each handler
 * answers through the same ApiCallback, mostly as JsonObject maps built with the shared Gson
 * instance. Asynchronous handlers subscribe to RxJava streams from the client services. Several of
 * them keep their Disposable in a field and dispose the previous one first, so a repeated call
 * cancels the earlier pending request. Login outcomes go through the LoginCallback and
 * TokenLoginCallback adapters.
 */
package app.jsbridge.action;

import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quaralia.ccim.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zallavo.im.KKManager;
import com.zallavo.im.jsapi.jsbridge.WJFileUtils;
import com.zallavo.im.model.forword.ForwardItem;
import com.zallavo.im.model.forword.ForwardUtils;
import com.zallavo.im.net.http.api.CloudSearchApi;
import com.zallavo.im.net.http.response.search.MsgHit;
import com.zallavo.im.net.http.response.search.SearchAggsResponse;
import com.zallavo.im.net.http.response.search.SearchGroupResponse;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.im.ui.search.model.BaseSearchNode;
import com.zallavo.im.ui.search.model.SearchAggsNode;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserStatus;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.auth.types.AuthType;
import app.chat.cache.ConversationManager;
import app.chat.forward.ForwardChooseSource;
import app.chat.view.GroupNoticeInfo;
import app.choose.list.ConversationListBuilder;
import app.common.TimeFormatUtils;
import app.common.AppContext;
import app.core.cache.CacheStore;
import app.common.util.DateFormatUtil;
import app.common.util.NumberUtils;
import app.router.Action;
import app.logging2.CollectionUtils;
import app.manager.ResultCallback;
import app.manager.UIManager;
import app.net.api.ApiCallback;
import app.recall.NotifySettings;
import app.userstatus2.UserStatusConverter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 群接口桥
 */
public class GroupBridge extends Action {

    /**
     * Created lazily in invoke, so the public methods that serialize with it (queryGroupInfo,
     * fetchGroupList, parseAnnouncement, the search methods) rely on invoke having run at least
     * once on this instance.
     */
    public Gson gson;

    /**
     * Each of these holds the latest subscription of one handler and is disposed before being
     * replaced, so only the newest request of that kind can still reach its callback.
     */
    public Disposable loginSubscription;
    public Disposable searchSubscription;
    public Disposable groupInfoSubscription;
    public Disposable groupListSubscription;
    /**
     * Used only by syncGroupList, in the same dispose-then-replace way as the public subscriptions
     * above.
     */
    private Disposable syncGroupSubscription;

    /**
     * 获取服务器的ip地址
     *
     * @return 服务器IP
     */
    @NonNull
    public String getServerIp() {
        // The cached "ccim_ip" value wins; the string resource is only a fallback when the cache
        // returns null or empty.
        String ip = CacheStore.get("ccim_ip");
        if (TextUtils.isEmpty(ip)) {
            ip = AppContext.getInstance().getString(R.string.ccim_ip);
        }
        // Normalizes a null result to "", which is what lets the method keep its @NonNull
        // contract.
        if (TextUtils.isEmpty(ip)) {
            ip = "";
        }
        return ip;
    }

    @Override
    public void invoke(Context context, Map<String, String> params, ApiCallback<JsonObject> callback) {
        // Lazily creates the shared serializer on first dispatch; later calls reuse it.
        if (gson == null) {
            gson = new Gson();
        }
        // Stops before any parameter is read when checkNotNull returns false, leaving it to that
        // check to answer the callback.
        if (!checkNotNull(params, callback)) {
            return;
        }
        final String method = params.get("method");
        final String groupid = params.get("groupid");
        final String loginid = params.get("loginid");
        final String keyword = params.get("keyword");
        final String password = params.get("password");
        final String offset = params.get("offset");
        final String size = params.get("size");
        final String seqId = params.get("seqid");
        final String type = params.get("type");
        // Method names are matched case-insensitively, so "LOGIN" and "login" take the same
        // branch.
        if ("login".equalsIgnoreCase(method)) {
            // A loginid without a password goes to the login-id flow, a loginid with a password
            // goes to account/password login, and no loginid at all means waiting for the current
            // init state instead of starting a new login.
            if (!TextUtils.isEmpty(loginid)) {
                if (TextUtils.isEmpty(password)) {
                    loginByLoginId(loginid, context, callback);
                } else {
                    loginByAccount(loginid, password, context, callback);
                }
            } else {
                waitLoginStateThenSync(callback);
            }
        } else if ("logout".equalsIgnoreCase(method)) {
            KKManager.getInstance().logout2(new ResultCallback() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                }

                @Override
                public void onError(int i) {
                    if (callback != null) {
                        callback.onFailure(i, null, null);
                    }
                }
            });
        } else if ("getLoginState".equalsIgnoreCase(method)) {
            if (callback != null) {
                JsonObject result = new JsonObject();
                // "1" is reported when KKClient.isInValid() returns true, "0" otherwise.
                result.addProperty("state", KKClient.isInValid() ? "1" : "0");
                callback.onResponse(result);
            }
        } else if ("getPCLoginState".equalsIgnoreCase(method)) {
            if (callback != null) {
                JsonObject result = new JsonObject();
                KKUserStatus status = KKClient.getService(UserService.class).getCachedUserStatus(KKClient.getService(AuthService.class).getUid());
                // When no status is cached for the current uid, a fresh KKUserStatus for that uid
                // is used, so the fields below still get values.
                if (status == null) {
                    status = new KKUserStatus(KKClient.getService(AuthService.class).getUid());
                }
                result.addProperty("state", status.isDeskTopOffline() ? "0" : "1");
                result.addProperty("mutmobilenoti", NotifySettings.getInstance().isMobileNotify() ? "1" : "0");
                String statusValue = "";
                // The third status byte is read as the device code; only the mac, Windows PC and
                // web codes get a label, and any other code leaves "devicestring" empty.
                byte[] statusCodes = status.getStatusBytes();
                byte devCode = statusCodes[2];
                if (devCode == UserStatusConverter.DEV_TYPE_MAC) {
                    statusValue = "mac";
                } else if (devCode == UserStatusConverter.DEV_TYPE_WINPC) {
                    statusValue = "Windows";
                } else if (devCode == UserStatusConverter.DEV_TYPE_WEB) {
                    statusValue = "web";
                }
                result.addProperty("devicestring", statusValue);
                callback.onResponse(result);
            }
        } else if ("synGroupAndRoom".equalsIgnoreCase(method)) {
            syncGroupList(callback);
        } else if ("getGroupList".equalsIgnoreCase(method)) {
            fetchGroupList(context, callback);
        } else if ("getGroupInfo".equalsIgnoreCase(method)) {
            // getGroupInfo requires a groupid; without one only checkNotNull responds and no
            // request is made.
            if (checkNotNull(groupid, callback)) {
                queryGroupInfo(groupid, callback);
            }
        } else if ("searchGroup".equalsIgnoreCase(method)) {
            searchGroup(keyword, offset, size, callback);
        } else if ("searchMessage".equalsIgnoreCase(method)) {
            searchMessage(keyword, offset, size, callback);
        } else if ("sendlinkmsg".equalsIgnoreCase(method)) {
            sendLinkCard(context, params, callback);
        } else if ("sendcardmsg".equalsIgnoreCase(method)) {
            sendNameCard(context, params, callback);
        } else if ("getUserInfo".equalsIgnoreCase(method)) {
            fetchUserOrGroupInfo(context, seqId, type, callback);
        } else {
            // Any unrecognized or missing method name ends in dataError.
            dataError(callback);
        }

    }

    /**
     * Fetches one group and maps it to a flat string map for the page; a failed KKResult is passed
     * on with its error code and message.
     */
    public final void queryGroupInfo(String groupid, ApiCallback<JsonObject> callback) {
        // Disposes an earlier group-info request still in flight, so a slower earlier answer can't
        // overwrite a newer one.
        if (groupInfoSubscription != null && !groupInfoSubscription.isDisposed()) {
            groupInfoSubscription.dispose();
        }
        // Long.parseLong throws before any request is made if groupid is not a plain number.
        groupInfoSubscription = KKClient.getService(GroupService.class)
                .getGroupInfo(Long.parseLong(groupid))
                .subscribe(new Consumer<KKResult>() {
                    @Override
                    public void accept(KKResult result) throws Exception {
                        if (result.isbSuccess()) {
                            KKGroupInfo temp = (KKGroupInfo) result.getData();
                            Map<String, String> map = new HashMap<String, String>();
                            // The create time is multiplied by 1000L, taking it from seconds to
                            // milliseconds, before formatting; for example 1500 becomes 1500000
                            // ms.
                            map.put("createtime", DateFormatUtil.format(new Date(temp.getmCreateTime() * 1000L), DateFormatUtil.DATE_TIME_PATTERN));
                            // Both creatorid and ownerid are filled from the host uid, and
                            // introduction and ownerusertype are fixed values rather than group
                            // data.
                            map.put("creatorid", "" + temp.getmHostUid());
                            map.put("groupid", "" + temp.getmGroupId());
                            map.put("groupname", temp.getmName());
                            map.put("introduction", "");
                            map.put("joinsetting", "" + temp.getmValidateSetting());
                            // The notice text comes from parsing the announcement JSON, not from
                            // the raw announcement string.
                            map.put("notice", parseAnnouncement(temp));
                            map.put("ownerid", "" + temp.getmHostUid());
                            map.put("ownerusertype", "2");
                            if (callback != null) {
                                callback.onResponse(gson.toJsonTree(map).getAsJsonObject());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(result.getErrCode(), result.getErrMsg(), null);
                            }
                        }
                    }
                });
    }

    /**
     * Converts every group list emitted by GroupService.getGroupList into an "infolist" array of
     * string maps; each emitted list produces its own callback response.
     */
    public final void fetchGroupList(Context context, ApiCallback<JsonObject> callback) {
        if (groupListSubscription != null && !groupListSubscription.isDisposed()) {
            groupListSubscription.dispose();
        }
        groupListSubscription = KKClient.getService(GroupService.class)
                .getGroupList()
                .subscribe(new Consumer<List<KKGroupInfo>>() {
                    @Override
                    public void accept(List<KKGroupInfo> kkGroupInfos) throws Exception {

                        JsonObject result = new JsonObject();
                        List<Map> infolist = new ArrayList<Map>();
                        for (KKGroupInfo temp : kkGroupInfos) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("groupid", "" + temp.getmGroupId());
                            map.put("groupname", temp.getmName());
                            map.put("ownerid", "" + temp.getmHostUid());
                            map.put("membercount", "" + temp.getmMemberCount());
                            map.put("ismanager", temp.isManager() ? "1" : "0");
                            map.put("introduction", "");
                            // The avatar URL is built from the icon with 0 as the id argument,
                            // unlike searchGroup, which passes the group id.
                            map.put("photourl", WJFileUtils.getUserAvatarUrl(temp.getmIcon(), 0));
                            infolist.add(map);
                        }
                        result.add("infolist", gson.toJsonTree(infolist));
                        if (callback != null) {
                            callback.onResponse(result);
                        }
                    }
                });
    }

    /**
     * Deserializes the announcement JSON into GroupNoticeInfo and returns only its notice text; a
     * null group or a parse that yields null gives "".
     */
    public final String parseAnnouncement(KKGroupInfo groupInfo) {
        if (groupInfo == null) {
            return "";
        }
        String announcement = groupInfo.getmAnnouncement();
        GroupNoticeInfo info = gson.fromJson(announcement, GroupNoticeInfo.class);
        if (info != null) {
            return info.getNotice();
        }
        return "";
    }

    /**
     * Looks up a display title and icon either for a group (type "1") or for a user (any other
     * type, including null or empty), and answers with a two-key map.
     */
    public final void fetchUserOrGroupInfo(final Context context, String seqId, String type, final ApiCallback<JsonObject> callback) {
        // Long.parseLong on seqId in both branches throws before any request if seqId is missing
        // or not numeric.
        if (TextUtils.isEmpty(type) || !TextUtils.equals(type, "1")) {

            KKClient.getService(UserService.class)
                    .getUserInfo(Long.parseLong(seqId))
                    .subscribe(new Consumer<KKUserInfo>() {
                        @Override
                        public void accept(KKUserInfo kkUserInfo) {
                            // A null user info produces no callback at all.
                            if (kkUserInfo != null) {
                                // Stores the fetched user in the conversation user cache as a side
                                // effect, keyed by the user's uid.
                                ConversationManager.getInstance().getUserInfoCache().put(kkUserInfo.getmUlUid(), kkUserInfo);
                                Map<String, String> temp = new HashMap<>();
                                // An empty user name is replaced by the localized "user not exist"
                                // text, so the page always gets a non-empty title.
                                if (TextUtils.isEmpty(kkUserInfo.getmSName())) {
                                    temp.put("title", context.getString(R.string.user_not_exist));
                                } else {
                                    temp.put("title", kkUserInfo.getmSName());
                                }
                                temp.put("icon", kkUserInfo.getmSAvatar());
                                if (callback != null) {
                                    callback.onResponse(gson.toJsonTree(temp).getAsJsonObject());
                                }
                            }
                        }
                    });
        } else {
            // In the group branch the icon is returned as the raw group icon value, not turned
            // into a URL as in fetchGroupList.
            KKClient.getService(GroupService.class)
                    .getGroupInfo(Long.parseLong(seqId))
                    .subscribe(new Consumer<KKResult>() {
                        @Override
                        public void accept(KKResult kkResult) throws Exception {
                            if (kkResult.isbSuccess()) {
                                KKGroupInfo group = (KKGroupInfo) kkResult.getData();
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("title", group.getmName());
                                map.put("icon", group.getmIcon());
                                if (callback != null) {
                                    callback.onResponse(gson.toJsonTree(map).getAsJsonObject());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(kkResult.getErrCode(), kkResult.getErrMsg(), null);
                                }
                            }

                        }
                    });
        }
    }

    /**
     * Login with only a login id goes through KKManager.loginWithAccount with the resolved server
     * address; the result is adapted by TokenLoginCallback.
     */
    public final void loginByLoginId(String loginId, Context context, ApiCallback<JsonObject> callback) {
        KKManager.getInstance().loginWithAccount(loginId, getServerIp(), new TokenLoginCallback(context, callback));
    }

    /**
     * Password login uses the account auth type, and its result is adapted by LoginCallback.
     */
    public final void loginByAccount(String loginid, String password, Context context, ApiCallback<JsonObject> callback) {
        KKManager.getInstance().loginWithCallback(loginid, password, getServerIp(), AuthType.eAuthTypeAccount, new LoginCallback(context, callback));
    }

    /**
     * 有登录结果返回的时候取消订阅
     */
    public final void waitLoginStateThenSync(ApiCallback<JsonObject> callback) {
        if (loginSubscription != null && !loginSubscription.isDisposed()) {
            loginSubscription.dispose();
        }

        // take(1) keeps only the first init value, and takeUntil ends the wait early if the
        // login-state stream emits first, in which case the callback gets no answer.
        loginSubscription = KKManager.getInstance().observeInit()
                .take(1)
                .takeUntil(UIManager.observeLoginState())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // Init values -1 and 1 are both reported as a 401 failure; every other
                        // value counts as ready.
                        if (integer == -1 || integer == 1) {
                            if (callback != null) {
                                callback.onFailure(401, null, null);
                            }
                        }else {
                            // Starts the asynchronous conversation sync before answering success,
                            // so the page's success does not wait for the sync to finish.
                            KKClient.getService(MsgService.class).asyGetSynConveresation();
                            if (callback != null) {
                                callback.onResponse(null);
                            }
                        }
                    }
                });
    }

    /**
     * Searches groups through the cloud search API and answers with "totalCount" plus a
     * "grouplist" array. Unlike searchMessage, this subscription is not stored, so a later call
     * does not cancel an earlier one.
     */
    public final void searchGroup(String keyword, String offset, String size, final ApiCallback<JsonObject> callback) {
        if (keyword == null) {
            dataError(callback);
            return;
        }
        // An empty keyword gets an empty result without a network call: totalCount 0 and an empty
        // array.
        if ((keyword.length() == 0)) {
            if (callback != null) {
                JsonObject result = new JsonObject();
                result.addProperty("totalCount", 0);
                result.add("grouplist", new JsonArray());
                callback.onResponse(result);
            }
            return;
        }
        // Paging values come from the string parameters, with 0 and 20 passed to
        // NumberUtils.parseInt as the defaults for offset and page size.
        int fr = NumberUtils.parseInt(offset, 0);
        int ps = NumberUtils.parseInt(size, 20);
        CloudSearchApi.searchGroup(keyword, fr, ps)
                .map(new Function<SearchGroupResponse, JsonObject>() {
                    @Override
                    public JsonObject apply(SearchGroupResponse searchGroupResponse) throws Exception {
                        List<SearchGroupResponse.Datas.Hits> datas = searchGroupResponse.getDatas().getHits();
                        // When the server returns no hits, the server's total is still reported.
                        if (datas == null || datas.isEmpty()) {
                            JsonObject json = new JsonObject();
                            json.addProperty("totalCount", searchGroupResponse.getDatas().getTotal());
                            // JsonObject.add stores a JSON null here, so the page sees
                            // "grouplist": null for a search with no hits but an empty array for
                            // an empty keyword.
                            json.add("grouplist", null);
                            return json;
                        }
                        JsonArray array;
                        List<Map> list = new ArrayList<>(datas.size());
                        for (SearchGroupResponse.Datas.Hits item : datas) {
                            Map<String, String> map = new HashMap<>(4);
                            map.put("groupid", "" + item.getGid());
                            map.put("groupname", item.getName());
                            map.put("photourl", WJFileUtils.getUserAvatarUrl(item.getAvatar(), item.getGid()));
                            map.put("membercount", "" + item.getMember_count());
                            list.add(map);
                        }
                        array = gson.toJsonTree(list).getAsJsonArray();
                        JsonObject json = new JsonObject();
                        json.addProperty("totalCount", searchGroupResponse.getDatas().getTotal());
                        json.add("grouplist", array);
                        return json;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Exception {
                        if (callback != null) {
                            callback.onResponse(jsonObject);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(-1, throwable.getMessage(), null);
                        }
                    }
                });
    }

    /**
     * Searches messages across single and group chats, builds one node per conversation, sorts
     * them newest first and answers with up to size entries in "messagelist".
     */
    public final void searchMessage(String keyword, String offset, String size, final ApiCallback<JsonObject> callback) {
        // Cancels an unfinished earlier message search so only the latest keyword's results reach
        // the callback.
        if (searchSubscription != null && !searchSubscription.isDisposed()) {
            searchSubscription.dispose();
        }

        if (keyword == null) {
            dataError(callback);
            return;
        }
        // An empty keyword answers with an empty "messagelist" and makes no request.
        if ((keyword.length() == 0)) {
            if (callback != null) {
                JsonObject result = new JsonObject();
                result.add("messagelist", new JsonArray());
                callback.onResponse(result);
            }
            return;
        }
        int fr = NumberUtils.parseInt(offset, 0);
        int ps = NumberUtils.parseInt(size, 20);
        searchSubscription = CloudSearchApi.searchAggs(keyword, fr, ps)
                .map(new Function<SearchAggsResponse, List<SearchAggsNode>>() {
                    @Override
                    public List<SearchAggsNode> apply(SearchAggsResponse response) throws Exception {
                        List<SearchAggsNode> sorted = new ArrayList<>();

                        SearchAggsResponse.Datas datas = response.getDatas();
                        // Single-chat hits are read first; both hit lists are counted into total,
                        // which every node receives.
                        List<SearchAggsResponse.Datas.Single.HitsX> group = datas.getSingle().getHits();

                        int total = CollectionUtils.sizeOf(datas.getSingle().getHits()) + CollectionUtils.sizeOf(datas.getGroup().getHits());

                        if (group != null) {
                            for (SearchAggsResponse.Datas.Single.HitsX item : group) {
                                SearchAggsNode node = new SearchAggsNode(total, total, keyword, item.getName())
                                        .setChatType(EConvType.ECONV_TYPE_SINGLE.ordinal())
                                        .setTotalSame(item.getPart().getTotal());
                                node.setTotal(total);
                                node.setAvatar(item.getAvatar());

                                List<MsgHit> hitList = item.getPart().getHits();
                                if (hitList != null && !hitList.isEmpty()) {
                                    MsgHit hit = hitList.get(0);
                                    node.setHit(hit);
                                    // The peer id is the message's to_uid unless that is the
                                    // current user, in which case from_uid is used; for example,
                                    // with own uid 10, a hit from 20 to 10 gives id 20, and a hit
                                    // from 10 to 20 also gives 20.
                                    long id = hit.getTo_uid();
                                    if (id == KKClient.getService(AuthService.class).getUid()) {
                                        id = hit.getFrom_uid();
                                    }
                                    node.setId(id);
                                    node.setHighlight(hit.getHighlight());
                                }
                                sorted.add(node);
                            }
                        }


                        // Group-chat hits are taken from datas.getGroup(); their id is the group
                        // id, and they also carry the group type.
                        List<SearchAggsResponse.Datas.Group.HitsXXX> user = datas.getGroup().getHits();
                        if (user != null) {
                            for (SearchAggsResponse.Datas.Group.HitsXXX item : user) {
                                SearchAggsNode node = new SearchAggsNode(total, total, keyword, item.getName())
                                        .setChatType(EConvType.ECONV_TYPE_GROUP.ordinal())
                                        .setGroupType(item.getType())
                                        .setTotalSame(item.getPart().getTotal());
                                node.setId(item.getGid());
                                node.setAvatar(item.getAvatar());

                                List<MsgHit> hitList = item.getPart().getHits();
                                // Only the first message hit of each conversation is kept; it
                                // supplies the send time, avatar and highlight used later.
                                if (hitList != null && !hitList.isEmpty()) {
                                    MsgHit hit = hitList.get(0);
                                    node.setHit(hit);
                                    node.setHighlight(hit.getHighlight());
                                }
                                sorted.add(node);
                            }
                        }


                        // The comparator swaps o1 and o2, so nodes are ordered by descending send
                        // time (newest first); nodes without a hit count as time 0 and sink to the
                        // end.
                        Collections.sort(sorted, new Comparator<BaseSearchNode>() {
                            @Override
                            public int compare(BaseSearchNode o1, BaseSearchNode o2) {
                                SearchAggsNode item1 = (SearchAggsNode) o2;
                                SearchAggsNode item2 = (SearchAggsNode) o1;
                                long t1 = item1.getHit() == null ? 0L : item1.getHit().getSend_time();
                                long t2 = item2.getHit() == null ? 0L : item2.getHit().getSend_time();
                                return Long.compare(t1, t2);
                            }
                        });

                        return sorted;
                    }
                }).map(new Function<List<SearchAggsNode>, JsonObject>() {
                    @Override
                    public JsonObject apply(List<SearchAggsNode> nodes) throws Exception {
                        JsonArray array = new JsonArray();
                        // The page-size limit is applied to sorted nodes before hitless nodes are
                        // skipped. For example, with size 20 and 3 hitless nodes among the first
                        // 20, only 17 entries are returned.
                        for (int i = 0; i < nodes.size() && i < ps; i++) {
                            SearchAggsNode node = nodes.get(i);
                            if (node.getHit() == null) {
                                continue;
                            }
                            JsonObject item = new JsonObject();

                            long id = 0L;
                            // Group conversations are tagged "2" and single chats "1"; a node of
                            // neither chat type keeps id 0 and no "type".
                            if (node.getChatType() == EConvType.ECONV_TYPE_GROUP.ordinal()) {
                                id = node.getId();
                                item.addProperty("type", "2");
                            } else if (node.getChatType() == EConvType.ECONV_TYPE_SINGLE.ordinal()) {
                                id = node.getId();
                                item.addProperty("type", "1");
                            }
                            // The avatar URL comes from the first hit's avatar combined with the
                            // conversation id, not from the node's own avatar.
                            String url = WJFileUtils.getUserAvatarUrl(node.getHit().getAvatar(), id);
                            int total = node.getTotalSame();
                            item.addProperty("id", id);
                            item.addProperty("name", node.getName());
                            item.addProperty("resultCount", total);
                            item.addProperty("photourl", url);
                            item.addProperty("time", TimeFormatUtils.formatRelativeDay(node.getHit().getSend_time()));
                            // The last message id, text and, for groups, sender name are added
                            // only when exactly one message matched in that conversation.
                            if (total == 1) {
                                item.addProperty("lastMessageId", node.getHit().getSvr_msg_id());
                                item.addProperty("lastMessage", node.getHit().getContent());
                                if (node.getChatType() == EConvType.ECONV_TYPE_GROUP.ordinal()) {
                                    item.addProperty("lastUsername", node.getHit().getFrom_name());
                                }
                            }
                            array.add(item);
                        }
                        JsonObject json = new JsonObject();
                        json.add("messagelist", array);
                        return json;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject result) throws Exception {
                        if (callback != null) {
                            callback.onResponse(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) {
                            callback.onFailure(-1, throwable.getMessage(), null);
                        }
                    }
                });
    }

    /**
     * Fetches the user named by the "sequenceid" parameter, builds a name-card message for them
     * and opens the forward flow for it.
     */
    public final void sendNameCard(final Context context, Map<String, String> params, final ApiCallback<JsonObject> callback) {
        // A missing or non-numeric sequenceid makes Long.parseLong throw here, before any request.
        long sequenceid = Long.parseLong(params.get("sequenceid"));
        KKClient.getService(UserService.class)
                .getUserInfo(sequenceid)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<KKUserInfo>() {
                    @Override
                    public void accept(KKUserInfo kkUserInfo) {
                        // An exception while building or forwarding the card is reported as code
                        // -1 with its message.
                        try {
                            IMMessage msg = KKIMMessageFactory.createNameCardMsg(EConvType.ECONV_TYPE_GROUP, 1, kkUserInfo.getmUlUid(), kkUserInfo.getmSName(), "", kkUserInfo.getmSAvatar());
                            ForwardUtils.startForword(context, msg);
                            // Success is reported once the forward flow has been started, not when
                            // the card is actually delivered.
                            if (callback != null) {
                                callback.onResponse(null);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onFailure(-1, e.getMessage(), null);
                            }
                        }
                    }
                });

    }

    /**
     * Builds a link-card message from the url, title, description and icon parameters and opens
     * the conversation chooser to forward it; missing parameters are passed on as null.
     */
    public final void sendLinkCard(Context context, Map<String, String> params, ApiCallback<JsonObject> callback) {
        String url = params.get("url");
        String title = params.get("title");
        String description = params.get("description");
        String imageUrl = params.get("icon");
        IMMessage msg = KKIMMessageFactory.createLinkCardMsg(EConvType.ECONV_TYPE_GROUP, 1, url, title, description, imageUrl, false);
        ForwardChooseSource types = new ForwardChooseSource();
        ForwardItem mCardMsg = ForwardUtils.buidForward(msg);
        types.addItem(mCardMsg);
        // The chooser gets a source holding just this one forward item and a title from the string
        // resource.
        ChooseActivity.startChoose(context,
                types, ConversationListBuilder.buildParams(context.getString(R.string.forword_choose_out_msg)));
        // Answers success right after launching the chooser, before the user picks any
        // conversation.
        if (callback != null) {
            callback.onResponse(null);
        }
    }

    /**
     * Answers once the group list has been refreshed; any earlier sync subscription is disposed
     * first.
     */
    public final void syncGroupList(final ApiCallback<JsonObject> callback) {
        if (syncGroupSubscription != null && !syncGroupSubscription.isDisposed()) {
            syncGroupSubscription.dispose();
        }

        syncGroupSubscription = KKClient.getService(GroupService.class)
                .getGroupList()
                .skip(1)
                .subscribe(new Consumer<List<KKGroupInfo>>() {
                    @Override
                    public void accept(List<KKGroupInfo> list) throws Exception {
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }
                });

    }

}
