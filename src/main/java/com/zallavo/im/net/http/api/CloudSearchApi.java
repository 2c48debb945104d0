/*
 * Wraps the search and group endpoints as RxJava Observables for UI callers. Each public static
 * method turns its arguments into a JSON object, wraps it as a request body and calls the matching
 * CloudSearchService method. The keyword, from and size fields come from the shared builders
 * createJsonBody and createApplyGroupJsonBody, and the static parser turns fixed sort literals
 * into JSON arrays. Every method except applyJoinGroup passes the reply through ResponseCheckFunc,
 * and some first route call errors through ErrorMapFunc. Retrofit's Observables are cold, so
 * nothing is sent until the returned Observable is subscribed, and the parser is the only state
 * kept between calls.
 */
package com.zallavo.im.net.http.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zallavo.im.net.http.response.search.GroupMemberResponse;
import com.zallavo.im.net.http.response.search.SearchAggsResponse;
import com.zallavo.im.net.http.response.search.SearchAppMessageResponse;
import com.zallavo.im.net.http.response.search.SearchByDateResponse;
import com.zallavo.im.net.http.response.search.SearchCollectResponse;
import com.zallavo.im.net.http.response.search.SearchCrossCloudResponse;
import com.zallavo.im.net.http.response.search.SearchDeptResponse;
import com.zallavo.im.net.http.response.search.SearchFollowTimeResponse;
import com.zallavo.im.net.http.response.search.SearchGroupResponse;
import com.zallavo.im.net.http.response.search.SearchMessageResponse;
import com.zallavo.im.net.http.response.search.SearchUserResponse;
import com.zallavo.im.ui.search.model.SearchAppData;
import com.zallavo.netbase.http.response.BaseDataResponse;
import com.qihoo.miniapp.http.respose.BaseResponse;

import app.common.Logger;
import app.network2.RetrofitProvider;
import app.net.error.ErrorHelper;
import app.net.error.ErrorMapFunc;
import app.net.error.ResponseCheckFunc;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Static entry points for the search service. Each one builds a JSON body, posts it through
 * CloudSearchService on the upload Retrofit instance, and hands back the resulting Observable. Most
 * numeric values go on the wire as decimal strings, so from 0 and size 20 become "0" and "20".
 */
public class CloudSearchApi {


    /**
     * Shared, public and mutable. The methods below use it only to turn the fixed send_time sort
     * literals into JSON arrays, which are then attached under the "sort" key.
     */
    public static JsonParser parser = new JsonParser();



    /**
     * 1. 跨云搜索
     */
    public static Observable<SearchCrossCloudResponse> getSearchListCrossCloud(String keyword, int from, int size) {
        // Anything thrown while building the body or the call, including the checked Throwable
        // from createSearchBody, is returned through Observable.error rather than thrown to the caller.
        // The same pattern holds in every method below.
        try {
            // The keyword is passed through unchanged, while from and size are written as strings
            // by createJsonBody.
            JsonObject jsonObject = createJsonBody(keyword, from, size);
            RequestBody body = createSearchBody(jsonObject.toString());
            // This chain has no ErrorMapFunc stage, so a failed HTTP call reaches the subscriber
            // as the raw Retrofit or OkHttp error. Only a reply that gets through
            // ResponseCheckFunc is delivered on the main thread.
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(CloudSearchService.class)
                    .searchCloudPeer(body)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<SearchCrossCloudResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    /**
     * 2. 跨云建群
     */
    public static Observable<SearchCrossCloudResponse> getSearchListCreateCrossCloudGroup(long uid, String groupName) {
        try {
            JSONObject jsonBody1 = new JSONObject();
            // Unlike the Gson bodies elsewhere, uid goes out as a JSON number under group_id, not
            // as a decimal string. org.json's put declares the checked JSONException, which the
            // surrounding catch turns into Observable.error.
            jsonBody1.put("group_id", uid);
            jsonBody1.put("keyword", groupName);
            // The body is built with RequestBody.create directly rather than through
            // createSearchBody, but it uses the same RetrofitProvider.JSON_TYPE media type, so the
            // request on the wire is the same kind.
            RequestBody body = RequestBody.create(RetrofitProvider.JSON_TYPE, jsonBody1.toString());
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(CloudSearchService.class)
                    .createCrossCloudGroup(body)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<SearchCrossCloudResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    /**
     * 2. 搜索想要通讯的用户
     */
    public static Observable<SearchUserResponse> searchExtContact(String query, int from, int size) {
        try {
            JsonObject jsonObject = createJsonBody(query, from, size);
            RequestBody body = createSearchBody(jsonObject.toString());
            // onErrorResumeNext sits above flatMap, so only errors from the HTTP call itself pass
            // through ErrorMapFunc. An error raised inside ResponseCheckFunc comes out downstream
            // of that stage and reaches the subscriber unmapped. The same ordering holds in every
            // chain below that has both stages.
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(CloudSearchService.class)
                    .searchContactor(body)
                    .onErrorResumeNext(new ErrorMapFunc())
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<SearchUserResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    /**
     * 2. 搜索想要通讯的群组
     */
    public static Observable<SearchGroupResponse> searchExtGroup(String query, int from, int size) {
        try {
            JsonObject jsonObject = createJsonBody(query, from, size);
            RequestBody body = createSearchBody(jsonObject.toString());
            // The body shape matches searchExtContact, but the chain has no ErrorMapFunc, so
            // network failures on cloud/search/group surface unmapped.
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(CloudSearchService.class)
                    .searchExtGroup(body)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<SearchGroupResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }


    /**
     * 3. 搜索部门
     */
    public static Observable<SearchDeptResponse> searchDept(String query, int from, int size) {
        try {
            JsonObject jsonObject = createJsonBody(query, from, size);
            RequestBody body = createSearchBody(jsonObject.toString());
            // The department search sends the same keyword/from/size body to search/dept. It also
            // has no ErrorMapFunc, so call errors reach the subscriber as thrown.
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(CloudSearchService.class)
                    .searchDept(body)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<SearchDeptResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    /**
     * 4. 搜索本地联系人
     */
    public static Observable<SearchUserResponse> searchUser(String query, int from, int size) {
        try {
            JsonObject jsonObject = createJsonBody(query, from, size);
            RequestBody body = createSearchBody(jsonObject.toString());
            // Local contact search posts to search/user. Its chain is the same as
            // searchExtContact, including ErrorMapFunc, and differs only in the endpoint.
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(CloudSearchService.class)
                    .searchUser(body)
                    .onErrorResumeNext(new ErrorMapFunc())
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<SearchUserResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    /**
     * 4. 搜索全部用户
     */
    public static Observable<SearchUserResponse> searchUserAndExt(String query, int from, int size) {
        try {
            JsonObject jsonObject = createJsonBody(query, from, size);
            RequestBody body = createSearchBody(jsonObject.toString());
            // The body is the same as in searchUser but goes to cloud/search/alluser, and this
            // chain leaves out ErrorMapFunc.
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(CloudSearchService.class)
                    .searchAllUser(body)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<SearchUserResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    /**
     * 4. 搜索本地群组
     */
    public static Observable<SearchGroupResponse> searchGroup(String query, int from, int size) {
        try {
            JsonObject jsonObject = createJsonBody(query, from, size);
            RequestBody body = createSearchBody(jsonObject.toString());
            // The local group search posts to search/group. searchApplyGroup uses the same path
            // and tells itself apart only by the extra stype field in the body.
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(CloudSearchService.class)
                    .searchGroup(body)
                    .onErrorResumeNext(new ErrorMapFunc())
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<SearchGroupResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    /**
     * 4. 搜索应用
     */
    public static Observable<BaseDataResponse<SearchAppData>> searchApp(String keyword) {
        try {
            // The app search sends only keyword, with no from or size, so the server's own paging
            // applies. The reply type is the generic BaseDataResponse<SearchAppData>, and
            // ResponseCheckFunc is typed to match.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("keyword", keyword);
            RequestBody body = createSearchBody(jsonObject.toString());
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(CloudSearchService.class)
                    .searchApp(body)
                    .onErrorResumeNext(new ErrorMapFunc())
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<BaseDataResponse<SearchAppData>>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    /**
     * 4. 搜索应用消息
     */
    public static Observable<SearchAppMessageResponse> searchAppMessage(long appId, String query, int from, int size) {
        try {
            JsonObject jsonObject = createJsonBody(query, from, size);
            // The key set here already holds this same value from createJsonBody. Gson's
            // JsonObject replaces an existing key, so the body still carries a single keyword
            // entry.
            jsonObject.addProperty("keyword", query);
            // The app filter is sent only for a positive id, so 0 or a negative id searches
            // messages across all apps. For example, appId 42 adds "app_id":"42".
            if (appId > 0) {
                jsonObject.addProperty("app_id", appId + "");
            }
            RequestBody body = createSearchBody(jsonObject.toString());
            // In this chain subscribeOn comes before onErrorResumeNext. subscribeOn affects only
            // the thread on which the call is subscribed, and ErrorMapFunc is still upstream of
            // flatMap, so error handling is the same as in the chains that order them the other
            // way.
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(CloudSearchService.class)
                    .searchAppMessage(body)
                    .subscribeOn(Schedulers.io())
                    .onErrorResumeNext(new ErrorMapFunc())
                    .flatMap(new ResponseCheckFunc<SearchAppMessageResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }


    /**
     * 4. 搜索我的收藏
     */
    public static Observable<SearchCollectResponse> searchCollection(String collectType, String query, String from) {
        try {
            JsonObject jsonObject = new JsonObject();
            // TextUtils.isEmpty is true for both null and "", so a blank query leaves keyword out
            // entirely instead of sending an empty string.
            if (!TextUtils.isEmpty(query)) {
                jsonObject.addProperty("keyword", query);
            }
            // A blank collectType likewise leaves msg_type out, so the search covers every
            // collection type.
            if (!TextUtils.isEmpty(collectType)) {
                jsonObject.addProperty("msg_type", collectType);
            }
            // from is a String, passed through unchanged, so the caller chooses its form. For
            // example, passing "40" sends "from":"40".
            jsonObject.addProperty("from", from);
            // The page size is fixed at twenty. Unlike the keyword searches, callers here cannot
            // change it.
            jsonObject.addProperty("size", "20");
            RequestBody body = createSearchBody(jsonObject.toString());
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(CloudSearchService.class)
                    .searchCollection(body)
                    .subscribeOn(Schedulers.io())
                    .onErrorResumeNext(new ErrorMapFunc())
                    .flatMap(new ResponseCheckFunc<SearchCollectResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    /**
     * 5. 搜索收藏的消息
     */
    public static Observable<SearchCollectResponse> searchCollectionType(String msgType, String query, String from) {
        try {
            JsonObject jsonObject = new JsonObject();
            // Unlike searchCollection, msg_type and keyword are added unconditionally, so null or
            // empty values are not filtered out before the body is serialised.
            jsonObject.addProperty("msg_type", msgType);
            jsonObject.addProperty("keyword", query);
            jsonObject.addProperty("from", from);
            jsonObject.addProperty("size", "20");
            RequestBody body = createSearchBody(jsonObject.toString());
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(CloudSearchService.class)
                    .searchCollectionType(body)
                    .subscribeOn(Schedulers.io())
                    .onErrorResumeNext(new ErrorMapFunc())
                    .flatMap(new ResponseCheckFunc<SearchCollectResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    /**
     * 6. 搜索消息
     */
    public static Observable<SearchMessageResponse> searchMessage(String query, int from, int size) {
        try {
            JsonObject jsonObject = createJsonBody(query, from, size);
            // A fresh JsonArray is parsed on every call, so no mutable sort element is shared
            // between bodies. It asks for results ordered by send_time, newest first.
            jsonObject.add("sort", parser.parse("[{\"name\":\"send_time\",\"order\":\"desc\"}]"));
            RequestBody body = createSearchBody(jsonObject.toString());
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(CloudSearchService.class)
                    .searchMessage(body)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<SearchMessageResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    /**
     * 6. aggs 聚合
     */
    public static Observable<SearchAggsResponse> searchAggs(String query, int from, int size) {
        // The two log lines bracket body construction. If the first appears without the second,
        // building the body failed and the method returned Observable.error.
        Logger.log("searchMsg", "searchAggs start");
        try {
            JsonObject jsonObject = createJsonBody(query, from, size);
            RequestBody body = createSearchBody(jsonObject.toString());
            Logger.log("searchMsg", "searchAggs");
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(CloudSearchService.class)
                    .searchAggs(body)
                    .onErrorResumeNext(new ErrorMapFunc())
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<SearchAggsResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }


    /**
     * 搜索 Post 请求体
     */
    public static RequestBody createSearchBody(String jsonBody) throws Throwable {
        // Callers pass already serialised JSON text and get it back as a request body with the
        // JSON media type. The declared Throwable is why every caller builds its body inside a try
        // that catches Throwable.
        return RequestBody.create(RetrofitProvider.JSON_TYPE, jsonBody);
    }

    /**
     * 7. 搜索加群列表
     */
    public static Observable<SearchGroupResponse> searchApplyGroup(String query, int from, int size) {
        try {
            // stype is fixed at 1 and is the only field that separates this request from
            // searchGroup's body. Both requests are posted to the same search/group path.
            JsonObject jsonObject = createApplyGroupJsonBody(query, from, size, 1);
            RequestBody body = createSearchBody(jsonObject.toString());
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(CloudSearchService.class)
                    .searchApplyGroup(body)
                    .onErrorResumeNext(new ErrorMapFunc())
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<SearchGroupResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    /**
     * 8. 搜索群成员
     */
    public static Observable<GroupMemberResponse> searchGroupMember(long gid, String query) {
        try {
            JsonObject jsonBody = new JsonObject();
            jsonBody.addProperty("keyword", query);
            // The group id goes out as a decimal string, so gid 1001 becomes "gid":"1001". There
            // are no from or size fields, so the server's default paging applies.
            jsonBody.addProperty("gid", String.valueOf(gid));
            RequestBody body = createSearchBody(jsonBody.toString());
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(CloudSearchService.class)
                    .searchGroupMember(body)
                    .subscribeOn(Schedulers.io())
                    .onErrorResumeNext(new ErrorMapFunc())
                    .flatMap(new ResponseCheckFunc<GroupMemberResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    /**
     * 9. 获取我的关注
     */
    public static Observable<SearchMessageResponse> searchFollowMsg(String... searchAfter) {
        try {
            JsonObject jsonBody = new JsonObject();
            // The page size is fixed at twenty. The first call has no cursor, and later pages pass
            // the previous page's search_after value.
            jsonBody.addProperty("size", "20");
            // Only the first vararg is used as the cursor and any further arguments are ignored. A
            // call with no arguments, or with a null array, sends just the size and fetches the
            // first page.
            if (searchAfter != null && searchAfter.length > 0) {
                jsonBody.addProperty("search_after", searchAfter[0]);
            }
            RequestBody body = createSearchBody(jsonBody.toString());

            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(CloudSearchService.class)
                    .searchFollowMessage(body)
                    .subscribeOn(Schedulers.io())
                    .onErrorResumeNext(new ErrorMapFunc())
                    .flatMap(new ResponseCheckFunc<SearchMessageResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    /**
     * 10. 获取关注时间
     */
    public static Observable<SearchFollowTimeResponse> searchLastFollowMsgTime() {
        try {
            // An empty JsonObject serialises to {}, so this request carries no parameters beyond
            // the session state the Retrofit client itself adds.
            JsonObject jsonBody = new JsonObject();
            RequestBody body = createSearchBody(jsonBody.toString());
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(CloudSearchService.class)
                    .searchLastFollowTime(body)
                    .subscribeOn(Schedulers.io())
                    .onErrorResumeNext(new ErrorMapFunc())
                    .flatMap(new ResponseCheckFunc<SearchFollowTimeResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    /**
     * 11. 获取@自己的消息
     */
    public static Observable<SearchMessageResponse> searchAtMe() {
        try {
            // The body is also just {}, and the endpoint works out whose mentions to return
            // without any argument from the caller.
            JsonObject jsonBody = new JsonObject();
            RequestBody body = createSearchBody(jsonBody.toString());
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(CloudSearchService.class)
                    .searchAtMe(body)
                    .subscribeOn(Schedulers.io())
                    .onErrorResumeNext(new ErrorMapFunc())
                    .flatMap(new ResponseCheckFunc<SearchMessageResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    /**
     * 12. 聚合分类时间
     */
    public static Observable<SearchByDateResponse> searchByDate(int objectType, long objectId, long start, long end) {
        try {
            JsonObject jsonBody = new JsonObject();
            // All four fields are stringified. For example, objectType 2 and start 1000 become
            // "object_type":"2" and "start_time":"1000", and zero values are sent as "0" rather
            // than left out.
            jsonBody.addProperty("object_type", objectType + "");
            jsonBody.addProperty("object_id", objectId + "");
            jsonBody.addProperty("start_time", start + "");
            jsonBody.addProperty("finish_time", end + "");
            RequestBody body = createSearchBody(jsonBody.toString());
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(CloudSearchService.class)
                    .searchAggsByDate(body)
                    .subscribeOn(Schedulers.io())
                    .onErrorResumeNext(new ErrorMapFunc())
                    .flatMap(new ResponseCheckFunc<SearchByDateResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    /**
     * 13. 搜索群消息
     */
    public static Observable<SearchMessageResponse> searchGroupMessage(long groupId, long uid, long start, long end, String query, int from, int size, boolean desc) {
        try {
            JsonObject jsonBody = createJsonBody(query, from, size);
            // The desc flag picks the send_time order. true gives newest first and false gives
            // oldest first, and the sort key itself is always send_time.
            if (desc) {
                jsonBody.add("sort", parser.parse("[{\"name\":\"send_time\",\"order\":\"desc\"}]"));
            } else {
                jsonBody.add("sort", parser.parse("[{\"name\":\"send_time\",\"order\":\"asc\"}]"));
            }
            jsonBody.addProperty("gid", groupId + "");
            // A sender filter is added only for a positive uid, so 0 means messages from any
            // member of the group.
            if (uid > 0) {
                jsonBody.addProperty("from_uid", uid + "");
            }
            // The time bounds are always sent, even when they are 0, so the server receives both
            // start_time and finish_time on every call.
            jsonBody.addProperty("start_time", start + "");
            jsonBody.addProperty("finish_time", end + "");
            RequestBody body = createSearchBody(jsonBody.toString());
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(CloudSearchService.class)
                    .searchGroupMessage(body)
                    .subscribeOn(Schedulers.io())
                    .onErrorResumeNext(new ErrorMapFunc())
                    .flatMap(new ResponseCheckFunc<SearchMessageResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    /**
     * 14. 根据消息类型搜索群消息
     */
    public static Observable<SearchMessageResponse> searchGroupMessageByType(long groupId, int from, int size, int[] search) {
        // from, size and gid are added outside the try block. Adding them cannot throw, so only
        // the steps below can end up in Observable.error.
        JsonObject jsonBody = new JsonObject();
        // The type codes are joined into one comma-separated string. For example, {1, 3, 5} gives
        // "1,3,5", a single element {7} gives "7", and an empty array leaves msg_type as "".
        String msg_type = "";
        jsonBody.addProperty("from", from + "");
        jsonBody.addProperty("size", size + "");
        jsonBody.addProperty("gid", groupId + "");
        try {
            // A null search array throws NullPointerException here inside the try, so it reaches
            // the caller as Observable.error rather than being thrown.
            if (search.length == 1) {
                msg_type = String.valueOf(search[0]);
            } else {
                for (int i = 0; i < search.length; i++) {
                    msg_type = msg_type + search[i];
                    if (i < search.length - 1) {
                        msg_type = msg_type + ",";
                    }
                }
            }
            jsonBody.addProperty("msg_type", msg_type);
            RequestBody body = createSearchBody(jsonBody.toString());
            // The request goes to the same search/message/group endpoint as searchGroupMessage,
            // but with no keyword, sort or time range, only from, size, gid and msg_type.
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(CloudSearchService.class)
                    .searchGroupMessage(body)
                    .onErrorResumeNext(new ErrorMapFunc())
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<SearchMessageResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }

    }

    /**
     * 15. 单聊搜索根据消息类型
     */
    public static Observable<SearchMessageResponse> searchSingleMessageByType(long toUid, int from, int size, int[] search) {
        // This mirrors searchGroupMessageByType with to_uid in place of gid. As there, the paging
        // fields are set before the try, and a null search array ends in Observable.error.
        JsonObject jsonBody = new JsonObject();
        String msg_type = "";
        jsonBody.addProperty("from", from + "");
        jsonBody.addProperty("size", size + "");
        jsonBody.addProperty("to_uid", toUid + "");
        try {
            // The join works the same way as in the group variant, so {2, 4} becomes "2,4" and an
            // empty array sends an empty msg_type.
            if (search.length == 1) {
                msg_type = String.valueOf(search[0]);
            } else {
                for (int i = 0; i < search.length; i++) {
                    msg_type = msg_type + search[i];
                    if (i < search.length - 1) {
                        msg_type = msg_type + ",";
                    }
                }
            }
            jsonBody.addProperty("msg_type", msg_type);
            RequestBody body = createSearchBody(jsonBody.toString());
            // The request is posted to search/message/single, the endpoint searchSingleMessage
            // also uses, and carries type filters instead of a keyword.
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(CloudSearchService.class)
                    .searchSingleMessage(body)
                    .onErrorResumeNext(new ErrorMapFunc())
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<SearchMessageResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    /**
     * 16. 单聊搜索根据消息
     */
    public static Observable<SearchMessageResponse> searchSingleMessage(long uid, long start, long end, String query, int from, int size, boolean desc) {
        try {
            JsonObject jsonBody = createJsonBody(query, from, size);
            if (desc) {
                // The desc flag chooses between the two send_time orders, just as in
                // searchGroupMessage.
                jsonBody.add("sort", parser.parse("[{\"name\":\"send_time\",\"order\":\"desc\"}]"));
            } else {
                jsonBody.add("sort", parser.parse("[{\"name\":\"send_time\",\"order\":\"asc\"}]"));
            }
            // Unlike from_uid in the group search, to_uid is added unconditionally, so uid 0 is
            // sent as "0" rather than omitted.
            jsonBody.addProperty("to_uid", uid + "");
            jsonBody.addProperty("start_time", start + "");
            jsonBody.addProperty("finish_time", end + "");
            RequestBody body = createSearchBody(jsonBody.toString());
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(CloudSearchService.class)
                    .searchSingleMessage(body)
                    .onErrorResumeNext(new ErrorMapFunc())
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<SearchMessageResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }


    /**
     * 搜索加群列表 Body
     */
    @NonNull
    public static JsonObject createApplyGroupJsonBody(String keyword, int from, int size, int stype) throws ErrorHelper.ResponseThrowable {
        // This builds the join-group search body with the three createJsonBody fields plus stype,
        // all numbers stringified. For example, stype 1 gives "stype":"1".
        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("keyword", keyword);
        jsonBody.addProperty("from", from + "");
        jsonBody.addProperty("size", size + "");
        jsonBody.addProperty("stype", stype + "");
        return jsonBody;
    }

    /**
     * 搜索请求 Body
     */
    @NonNull
    public static JsonObject createJsonBodyAllowEmpty(String keyword, int from, int size) throws ErrorHelper.ResponseThrowable {
        // The fields and value formats are the same as createJsonBody. The keyword is written as
        // given, with no check for null or empty.
        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("keyword", keyword);
        jsonBody.addProperty("from", from + "");
        jsonBody.addProperty("size", size + "");
        return jsonBody;
    }

    /**
     * 搜索请求 Body
     */
    @NonNull
    public static JsonObject createJsonBody(String keyword, int from, int size) throws ErrorHelper.ResponseThrowable {
        // This is the base body most keyword searches start from. Callers may add more keys to the
        // returned object afterwards, such as sort, gid or start_time, before serialising it. For
        // example, from 20 and size 20 give "from":"20" and "size":"20".
        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("keyword", keyword);
        jsonBody.addProperty("from", from + "");
        jsonBody.addProperty("size", size + "");
        return jsonBody;
    }

    /**
     * 18. 申请进群
     */
    public static Observable<BaseResponse> applyJoinGroup(String groupId, String authId, String authPerson) {
        try {
            // authId is sent as inviter_uid and authPerson as validate_msg. All three values are
            // strings passed through unchanged.
            JsonObject jsonBody = new JsonObject();
            jsonBody.addProperty("group_id", groupId);
            jsonBody.addProperty("inviter_uid", authId);
            jsonBody.addProperty("validate_msg", authPerson);
            RequestBody body = createSearchBody(jsonBody.toString());
            // There is no ResponseCheckFunc stage, so the raw BaseResponse reaches the subscriber
            // as parsed. Inspecting its status is left to the caller.
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(CloudSearchService.class)
                    .applyJoinGroup(body)
                    .onErrorResumeNext(new ErrorMapFunc())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }


    /**
     * Retrofit builds an implementation of this interface from its annotations, and the static
     * methods above create one per call from the upload Retrofit instance. Paths are relative to
     * that instance's base URL, and each method takes the prebuilt JSON RequestBody. searchGroup
     * and searchApplyGroup share search/group. The two group message searches both use
     * searchGroupMessage, and the two single-chat searches both use searchSingleMessage.
     */
    public interface CloudSearchService {

        /**
         * 1. 跨云搜索
         */
        @Headers("Content-Type: application/json")
        @POST("search/users/cloud/peer")
        Observable<SearchCrossCloudResponse> searchCloudPeer(@Body RequestBody body);


        /**
         * 1. 跨云建群
         */
        @Headers("Content-Type: application/json")
        @POST("users/group/cloud/add")
        Observable<SearchCrossCloudResponse> createCrossCloudGroup(@Body RequestBody body);

        /**
         * 2. 搜索想要通讯的用户
         */
        @Headers("Content-Type: application/json")
        @POST("cloud/search/contactor")
        Observable<SearchUserResponse> searchContactor(@Body RequestBody body);

        /**
         * 2. 搜索想要通讯的群组
         */
        @Headers("Content-Type: application/json")
        @POST("cloud/search/group")
        Observable<SearchGroupResponse> searchExtGroup(@Body RequestBody body);

        /**
         * 3. 搜索部门
         */
        @Headers("Content-Type: application/json")
        @POST("search/dept")
        Observable<SearchDeptResponse> searchDept(@Body RequestBody body);

        /**
         * 4. 搜索本地联系人
         */
        @Headers("Content-Type: application/json")
        @POST("search/user")
        Observable<SearchUserResponse> searchUser(@Body RequestBody body);

        /**
         * 4. 搜索全部用户
         */
        @Headers("Content-Type: application/json")
        @POST("cloud/search/alluser")
        Observable<SearchUserResponse> searchAllUser(@Body RequestBody body);

        /**
         * 4. 搜索本地群组
         */
        @Headers("Content-Type: application/json")
        @POST("search/group")
        Observable<SearchGroupResponse> searchGroup(@Body RequestBody body);

        /**
         * 4. 搜索应用
         */
        @Headers("Content-Type: application/json")
        @POST("search/app")
        Observable<BaseDataResponse<SearchAppData>> searchApp(@Body RequestBody body);

        /**
         * 4. 搜索应用消息
         */
        @Headers("Content-Type: application/json")
        @POST("search/appmsg")
        Observable<SearchAppMessageResponse> searchAppMessage(@Body RequestBody body);

        /**
         * 5. 搜索我的收藏
         */
        @Headers("Content-Type: application/json")
        @POST("search/message/collection")
        Observable<SearchCollectResponse> searchCollection(@Body RequestBody body);

        /**
         * 6. 搜索收藏消息
         */
        @POST("search/message/collection/type")
        @Headers("Content-Type: application/json")
        Observable<SearchCollectResponse> searchCollectionType(@Body RequestBody body);

        /**
         * 7. 搜索消息
         */
        @Headers("Content-Type: application/json")
        @POST("search/message")
        Observable<SearchMessageResponse> searchMessage(@Body RequestBody body);

        /**
         * 8. 申请加群
         */
        @Headers("Content-Type: application/json")
        @POST("im/group/applyJoinGroup")
        Observable<BaseResponse> applyJoinGroup(@Body RequestBody body);

        /**
         * 9. 搜索加群列表
         */
        @Headers("Content-Type: application/json")
        @POST("search/group")
        Observable<SearchGroupResponse> searchApplyGroup(@Body RequestBody body);

        /**
         * 10. 搜索群成员
         */
        @Headers("Content-Type: application/json")
        @POST("cloud/search/group/user")
        Observable<GroupMemberResponse> searchGroupMember(@Body RequestBody body);

        /**
         * 11. 关注列表
         */
        @Headers("Content-Type: application/json")
        @POST("search/message/follow")
        Observable<SearchMessageResponse> searchFollowMessage(@Body RequestBody body);

        /**
         * 11. 关注时间
         */
        @Headers("Content-Type: application/json")
        @POST("search/message/convLastFollow")
        Observable<SearchFollowTimeResponse> searchLastFollowTime(@Body RequestBody body);

        /**
         * 12. @我的消息
         */
        @Headers("Content-Type: application/json")
        @POST("search/message/atme")
        Observable<SearchMessageResponse> searchAtMe(@Body RequestBody body);

        /**
         * 13. 聚合 型分类
         */
        @Headers("Content-Type: application/json")
        @POST("search/message/aggs")
        Observable<SearchAggsResponse> searchAggs(@Body RequestBody body);

        /**
         * 13. 聚合 型分类 带时间的
         */
        @Headers("Content-Type: application/json")
        @POST("search/message/aggsByDate")
        Observable<SearchByDateResponse> searchAggsByDate(@Body RequestBody body);

        /**
         * 14. 群消息
         */
        @Headers("Content-Type: application/json")
        @POST("search/message/group")
        Observable<SearchMessageResponse> searchGroupMessage(@Body RequestBody body);

        /**
         * 15. 单聊
         */
        @Headers("Content-Type: application/json")
        @POST("search/message/single")
        Observable<SearchMessageResponse> searchSingleMessage(@Body RequestBody body);

    }

}
