/*
 * Client for the moments endpoints. Each request method builds a JSONObject, wraps it as a JSON
 * RequestBody, creates a MomentService from the upload Retrofit instance, subscribes on the io
 * scheduler and passes the response through ResponseCheckFunc. Errors thrown while building the
 * body are returned as Observable.error, so they reach the subscriber's error callback. checkIds
 * and checkNotNull run before the try, so they throw IllegalArgumentException directly to the
 * caller. The returned Observables are cold: nothing is sent until someone subscribes.
 */
package app.circle.request;

import androidx.annotation.NonNull;

import app.common.JsonHelper;
import app.net.error.ResponseCheckFunc;
import app.network2.RetrofitProvider;

import com.zallavo.friendcircle.model.VisibleInfo;
import com.zallavo.friendcircle.net.response.CircleBaseResponse;
import com.zallavo.friendcircle.net.response.MomentCommentResponse;
import com.zallavo.friendcircle.net.response.MomentData;
import com.zallavo.friendcircle.net.response.MomentDeleteResponse;
import com.zallavo.friendcircle.net.response.MomentDetailsResponse;
import com.zallavo.friendcircle.net.response.MomentLikeResponse;
import com.zallavo.friendcircle.net.response.MomentListResponse;
import com.zallavo.friendcircle.net.response.MomentNoticeResponse;
import com.zallavo.friendcircle.net.response.MomentPublishResponse;
import com.zallavo.friendcircle.net.response.MomentUnLikeResponse;
import com.zallavo.friendcircle.net.response.RelatedCommentListResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class MomentApi {

    /**
     * Throws IllegalArgumentException rather than NullPointerException, so callers that catch only
     * the latter will not see it.
     */
    public static void checkNotNull(Object obj) {
        if (obj == null) {
            throw new IllegalArgumentException(" obj 不能为null");
        }
    }

    /**
     * Rejects a null array and any null element; a call with no arguments passes, and empty
     * strings are not checked.
     */
    public static void checkIds(String... ids) {
        if (ids == null) {
            throw new IllegalArgumentException(" id 不能为null");
        }
        for (String id : ids) {
            if (id == null) {
                throw new IllegalArgumentException(" id 不能为null");
            }
        }
    }


    /**
     * Every body uses the media type from RetrofitProvider, matching the Content-Type header on
     * each service method.
     */
    public static RequestBody toJsonBody(String jsonStr) {
        return RequestBody.create(RetrofitProvider.JSON_TYPE, jsonStr);
    }

    /**
     * Retrofit interface in which every call is a JSON POST with a path relative to the upload
     * Retrofit's base URL; only the list, comment add, like and unlike paths carry the v2 prefix.
     */
    public interface MomentService {

        //获取朋友圈列表详细接口
        @Headers("Content-Type: application/json")
        @POST("v2/moments/list")
        Observable<MomentListResponse> listMomentPage(@Body RequestBody requestBody);

        //评论动态
        @Headers("Content-Type: application/json")
        @POST("v2/moments/comment/add")
        Observable<MomentCommentResponse> addCommentCall(@Body RequestBody requestBody);

        //点赞
        @Headers("Content-Type: application/json")
        @POST("v2/moments/like")
        Observable<MomentLikeResponse> likeMomentCall(@Body RequestBody requestBody);

        //取消点赞
        @Headers("Content-Type: application/json")
        @POST("v2/moments/unlike")
        Observable<MomentUnLikeResponse> unlikeMomentCall(@Body RequestBody requestBody);

        //删除评论
        @Headers("Content-Type: application/json")
        @POST("moments/comment/remove")
        Observable<CircleBaseResponse> removeComment(@Body RequestBody requestBody);

        //列出当前用户的通知
        @Headers("Content-Type: application/json")
        @POST("moments/notice")
        Observable<MomentNoticeResponse> listNotice(@Body RequestBody requestBody);

        //删除通知
        @Headers("Content-Type: application/json")
        @POST("moments/notice/remove")
        Observable<CircleBaseResponse> removeNotice(@Body RequestBody requestBody);

        //列出及关联我的或我评论的跟我回复的情况
        @Headers("Content-Type: application/json")
        @POST("moments/msg/list")
        Observable<RelatedCommentListResponse> listRelatedMsg(@Body RequestBody requestBody);

        //删除动态
        @Headers("Content-Type: application/json")
        @POST("moments/remove")
        Observable<MomentDeleteResponse> removeMoment(@Body RequestBody requestBody);


        @Headers("Content-Type: application/json")
        @POST("moments/publish")
        Observable<MomentPublishResponse> publishMomentCall(@Body RequestBody requestBody);

        @Headers("Content-Type: application/json")
        @POST("moments/detail")
        Observable<MomentDetailsResponse> fetchDetail(@Body RequestBody momentGetRequest);


    }


    /**
     * obj_uid is sent only for a positive uid, and as a string, while last_sort stays numeric:
     * listMoments(0, 0) sends {"last_sort":0}, and listMoments(42, 1700) sends
     * {"obj_uid":"42","last_sort":1700}.
     */
    public static Observable<MomentListResponse> listMoments(final long momentUid, final long lastSortTime) {
        try {
            JSONObject reqJson = new JSONObject();
            if (momentUid > 0) {
                reqJson.put("obj_uid", momentUid + "");
            }
            reqJson.put("last_sort", lastSortTime);
            RequestBody body = toJsonBody(reqJson.toString());

            // A new service proxy is created from the shared Retrofit on each call; subscribeOn
            // moves the request off the subscriber's thread, and results are not moved back, so
            // callers observe on the thread they need.
            return RetrofitProvider
                .getInstance()
                .getUploadRetrofit().create(MomentService.class)
                .listMomentPage(body)
                .subscribeOn(Schedulers.io())
                .flatMap(new ResponseCheckFunc<>());

        } catch (Throwable t) {
            // Also catches JSONException from put, turning it into an error emission instead of a
            // throw.
            return Observable.error(t);
        }
    }

    public static Observable<MomentLikeResponse> likeMoment(@NonNull String momentId) {
        // Runs outside the try, so a null id throws right here instead of becoming an error
        // emission.
        checkIds(momentId);
        try {
            JSONObject objRequest = new JSONObject();
            objRequest.put("moment_id", momentId);
            RequestBody body = toJsonBody(objRequest.toString());

            return RetrofitProvider.
                getInstance().
                getUploadRetrofit().create(MomentService.class)
                .likeMomentCall(body)
                .subscribeOn(Schedulers.io())
                .flatMap(new ResponseCheckFunc<>());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    /**
     * Same body shape as likeMoment; only the endpoint differs.
     */
    public static Observable<MomentUnLikeResponse> unlikeMoment(@NonNull String momentId) {
        checkIds(momentId);
        try {
            JSONObject objRequest = new JSONObject();
            objRequest.put("moment_id", momentId);
            RequestBody body = toJsonBody(objRequest.toString());

            return RetrofitProvider.
                getInstance().
                getUploadRetrofit().create(MomentService.class)
                .unlikeMomentCall(body)
                .subscribeOn(Schedulers.io())
                .flatMap(new ResponseCheckFunc<>());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    /**
     * Comment text and reply id are nested under comment_info, beside moment_id at the top level.
     */
    public static Observable<MomentCommentResponse> addComment(String content, @NonNull String momentId, String parentCommentId) {
        checkIds(momentId);
        try {
            JSONObject objRequest = new JSONObject();
            objRequest.put("moment_id", momentId);
            JSONObject commentInfo = new JSONObject();
            // org.json drops a key whose value is null, so a top-level comment with no
            // parentCommentId sends comment_info without reply_id.
            commentInfo.put("reply_id", parentCommentId);
            commentInfo.put("text", content);
            objRequest.put("comment_info", commentInfo);
            RequestBody body = toJsonBody(objRequest.toString());

            return RetrofitProvider.getInstance().getUploadRetrofit().create(MomentService.class).
                addCommentCall(body)
                .subscribeOn(Schedulers.io())
                .flatMap(new ResponseCheckFunc<>());
        } catch (Throwable t) {
            return Observable.error(t);
        }
    }

    public static Observable<RelatedCommentListResponse> listRelatedComments(long lastSortTime, int unreadOnly) {
        try {
            JSONObject objRequest = new JSONObject();
            // Both values go out as strings, unlike listMoments, where last_sort is numeric; an
            // unreadOnly of 1 becomes "1".
            objRequest.put("last_sort", lastSortTime + "");
            objRequest.put("unread", unreadOnly + "");
            RequestBody body = toJsonBody(objRequest.toString());

            return RetrofitProvider.getInstance().getUploadRetrofit().create(MomentService.class)
                .listRelatedMsg(body)
                .subscribeOn(Schedulers.io())
                .flatMap(new ResponseCheckFunc<>());
        } catch (Throwable t) {
            return Observable.error(t);
        }
    }


    public static Observable<MomentNoticeResponse> getNotice() {
        try {
            JSONObject reqJson = new JSONObject();
            // The notice list takes no parameters, so the body is an empty JSON object.
            RequestBody body = toJsonBody(reqJson.toString());

            return RetrofitProvider.getInstance().getUploadRetrofit().create(MomentService.class)
                .listNotice(body)
                .subscribeOn(Schedulers.io())
                .flatMap(new ResponseCheckFunc<>());

        } catch (Throwable t) {
            return Observable.error(t);
        }
    }


    /**
     * No id check here: a null momentId just drops the key, so an empty object is sent.
     */
    public static Observable<MomentDeleteResponse> deleteMoment(String momentId) {
        try {
            JSONObject objRequest = new JSONObject();
            objRequest.put("moment_id", momentId);
            RequestBody body = toJsonBody(objRequest.toString());

            return RetrofitProvider.getInstance().getUploadRetrofit().create(MomentService.class)
                .removeMoment(body)
                .subscribeOn(Schedulers.io())
                .flatMap(new ResponseCheckFunc<>());

        } catch (Throwable t) {
            return Observable.error(t);
        }
    }

    public static Observable<CircleBaseResponse> deleteComment(@NonNull String momentId, @NonNull String commentId) {
        // Both ids are checked before the try, so either one being null throws
        // IllegalArgumentException at call time.
        checkIds(momentId, commentId);

        try {
            JSONObject objRequest = new JSONObject();
            objRequest.put("moment_id", momentId);
            objRequest.put("comment_id", commentId);

            RequestBody body = toJsonBody(objRequest.toString());
            return RetrofitProvider.getInstance().getUploadRetrofit().create(MomentService.class)
                .removeComment(body)
                .subscribeOn(Schedulers.io())
                .flatMap(new ResponseCheckFunc<>());
        } catch (Throwable t) {
            return Observable.error(t);
        }
    }


    /**
     * No id check: a null momentId gives an empty body rather than an exception.
     */
    public static Observable<MomentDetailsResponse> getMomentDetail(@NonNull String momentId) {
        try {
            JSONObject reqJson = new JSONObject();
            reqJson.put("moment_id", momentId);
            RequestBody body = toJsonBody(reqJson.toString());

            // Placing subscribeOn after flatMap still applies it to the whole upstream, so the
            // request runs on io like the others.
            return RetrofitProvider.getInstance().getUploadRetrofit().create(MomentService.class)
                .fetchDetail(body)
                .flatMap(new ResponseCheckFunc<>())
                .subscribeOn(Schedulers.io());
        } catch (Throwable t) {
            return Observable.error(t);
        }
    }

    public static Observable<CircleBaseResponse> deleteNotice(NoticeType type) {
        try {
            JSONObject reqJson = new JSONObject();
            // The wire value is the enum ordinal as a string: MOMENT_NOTICE_TYPE sends "0" and
            // RELATED_COMMENT_TYPE sends "1". A null type throws inside the try and becomes an
            // error emission.
            reqJson.put("type", type.ordinal() + "");
            RequestBody body = toJsonBody(reqJson.toString());

            return RetrofitProvider.getInstance().getUploadRetrofit().create(MomentService.class)
                .removeNotice(body)
                .subscribeOn(Schedulers.io())
                .flatMap(new ResponseCheckFunc<>());
        } catch (Throwable t) {
            return Observable.error(t);
        }
    }


    /**
     * checkNotNull throws for a null moment before any JSON is built; visableInfo may be null, in
     * which case only moment_info is sent.
     */
    public static Observable<MomentPublishResponse> publishMoment(MomentData.Moment moment, VisibleInfo visableInfo) {
        checkNotNull(moment);
        try {
            JSONObject reqJson = new JSONObject();
            // Gson serialises the moment, and parsing that back into a JSONObject lets it nest as
            // an object rather than as an escaped string.
            JSONObject momentInfo = new JSONObject(JsonHelper.gson.toJson(moment));
            reqJson.put("moment_info", momentInfo);

            if (visableInfo != null) {

                if (visableInfo.getVisibleType() != null) {
                    // The visibility type also travels as its ordinal in string form and is left
                    // out when unset.
                    reqJson.put("visible_type", visableInfo.getVisibleType().ordinal() + "");
                }
                JSONArray didsJson = visableInfo.getDidsJSONAry();
                JSONArray uidsJson = visableInfo.getUidsJSONAry();
                // visible_items is added if either array exists. A null array is dropped by put,
                // so only the present one appears, for example {"uids":[...]} when there are no
                // departments.
                if (didsJson != null || uidsJson != null) {
                    JSONObject visibleItemJson = new JSONObject();
                    visibleItemJson.put("dids", didsJson);
                    visibleItemJson.put("uids", uidsJson);
                    reqJson.put("visible_items", visibleItemJson);
                }
            }
            RequestBody body = toJsonBody(reqJson.toString());

            return RetrofitProvider.getInstance().getUploadRetrofit().create(MomentService.class)
                .publishMomentCall(body)
                .subscribeOn(Schedulers.io())
                .flatMap(new ResponseCheckFunc<>());

        } catch (Throwable t) {
            // Covers Gson output that does not parse as a JSON object, as well as failures from
            // put.
            return Observable.error(t);
        }
    }

}
