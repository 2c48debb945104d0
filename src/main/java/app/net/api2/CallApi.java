/*
 * Builds JSON request bodies for the call feature and sends them through RetrofitProvider's link
 * client. Each public request method builds its body first and then chains subscribeOn(io),
 * ResponseCheckFunc and observeOn(main). Any exception thrown while building becomes
 * Observable.error instead of propagating. CallRequestBuilder gathers the fields for a new call
 * and validates them before serializing. CallStatus and the conversation type are sent as enum
 * ordinals, so the order of their constants is part of the wire format. resetCallNotify subscribes
 * by itself and discards the result.
 */
package app.net.api2;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.zallavo.im.net.http.response.IxriLioCreateRespone;
import com.zallavo.im.net.http.response.ReceiverLastCallResponse;
import com.zallavo.im.net.http.response.ReceiverNoAnswerCountResponse;
import com.zallavo.im.net.http.response.SenderCallListResponse;
import com.qihoo.miniapp.http.respose.BaseResponse;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.model.KKIdUser;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import app.net.error.ResponseCheckFunc;
import app.network2.RetrofitProvider;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class CallApi {
    /**
     * Sends the answer to a call, with the status as its ordinal: ACCEPT becomes "1" and LOSE
     * becomes "3". The response passes through ResponseCheckFunc on the io thread and is then
     * delivered on the main thread.
     */
    public static Observable<BaseResponse> respondToCall(String callId, CallStatus status, String content, long fuid) {
        try {
            RequestBody body = buildResponseBody(callId, status, content, fuid);
            Observable<BaseResponse> ret = RetrofitProvider.getInstance()
                    .getLinkRetrofit()
                    .create(CallService.class)
                    .respondToCall(body)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<>())
                    .observeOn(AndroidSchedulers.mainThread());
            return ret;
        } catch (Throwable throwable) {
            // An error returned here is not moved to the main thread. It reaches the subscriber on
            // whichever thread subscribes.
            return Observable.error(throwable);
        }
    }

    /**
     * 创建呼叫
     */
    public static Observable<IxriLioCreateRespone> createCall(CallRequestBuilder builder) {
        try {
            // toRequestBody validates first. A missing content, conversation type, recipient list,
            // or a non-positive targetId throws IllegalArgumentException here, which comes back as
            // an error observable before any request is made.
            RequestBody reqBody = builder.toRequestBody();
            Observable<IxriLioCreateRespone> ret = RetrofitProvider.getInstance()
                    .getLinkRetrofit()
                    .create(CallService.class)
                    .createCall(reqBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<>())
                    .observeOn(AndroidSchedulers.mainThread());
            return ret;
        } catch (Throwable t) {
            return Observable.error(t);
        }
    }

    /**
     * 响应呼叫请求
     *
     * @param callId 呼叫ID
     * @param status 状态
     */
    public static RequestBody buildResponseBody(String callId, CallStatus status, String content, long fuid) throws Throwable {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("call_id", callId);
        // status.ordinal() ties the wire value to the order of CallStatus: UNKNOW is 0, ACCEPT 1,
        // NOT_ACCEPT 2 and LOSE 3.
        jsonObject.put("status", status.ordinal() + "");
        jsonObject.put("content", content);
        // fuid is sent as a string, like every value in this body.
        jsonObject.put("fuid", String.valueOf(fuid));
        return RequestBody.create(RetrofitProvider.JSON_TYPE, jsonObject.toString());
    }

    /**
     * @see CallService#getOfflineCalls(RequestBody)
     */
    public static RequestBody buildOfflineQueryBody() throws JSONException {
        // Produces an empty JSON object, "{}", so the offline query carries no parameters;
        // resetCallNotify reuses this same body.
        JSONObject jsonObject = new JSONObject();
        return RequestBody.create(RetrofitProvider.JSON_TYPE, jsonObject.toString());
    }

    /**
     * @see CallService#getMissedCallCount(RequestBody)
     */
    public static RequestBody buildMissedQueryBody() throws JSONException {
        // Produces the same "{}" body as buildOfflineQueryBody.
        JSONObject jsonObject = new JSONObject();
        return RequestBody.create(RetrofitProvider.JSON_TYPE, jsonObject.toString());
    }

    /**
     * @see CallService#repeatCall(RequestBody)
     */
    public static RequestBody buildRepeatCallBody(String callId, boolean open, boolean sms_notice) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("call_id", callId);
        // Both flags go as "1" or "0" strings. For example, open=true with sms_notice=false gives
        // status "1" and sms_notice "0".
        jsonObject.put("sms_notice", String.valueOf(sms_notice ? 1 : 0));
        jsonObject.put("status", open ? 1 + "" : 0 + "");
        return RequestBody.create(RetrofitProvider.JSON_TYPE, jsonObject.toString());
    }

    /**
     * @see CallService#getSenderCalls(RequestBody)
     */
    public static RequestBody buildSenderListBody(String id) throws Throwable {
        JSONObject jsonObject = new JSONObject();
        // The id is the only field and goes under call_id.
        jsonObject.put("call_id", id);
        return RequestBody.create(RetrofitProvider.JSON_TYPE, jsonObject.toString());
    }

    /**
     * 查询离线期间收到的呼叫
     */
    public static Observable<ReceiverLastCallResponse> getOfflineCalls() {
        try {
            // The body is "{}", so the server receives no filter for this query.
            RequestBody body = buildOfflineQueryBody();
            Observable<ReceiverLastCallResponse> ret = RetrofitProvider.getInstance()
                    .getLinkRetrofit()
                    .create(CallService.class)
                    .getOfflineCalls(body)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<>())
                    .observeOn(AndroidSchedulers.mainThread());
            return ret;
        } catch (Throwable throwable) {
            return Observable.error(throwable);
        }
    }

    /**
     * 查询未响应的call列表
     */
    public static Observable<ReceiverNoAnswerCountResponse> getMissedCallCount() {
        try {
            // The missed-call query also posts "{}" and follows the same io, check and main-thread
            // chain.
            RequestBody body = buildMissedQueryBody();
            Observable<ReceiverNoAnswerCountResponse> ret = RetrofitProvider.getInstance()
                    .getLinkRetrofit()
                    .create(CallService.class)
                    .getMissedCallCount(body)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<>())
                    .observeOn(AndroidSchedulers.mainThread());
            return ret;
        } catch (Throwable throwable) {
            return Observable.error(throwable);
        }
    }

    /**
     * 重复呼叫
     */
    public static Observable<BaseResponse> repeatCall(String callId, boolean open, boolean sms_notice) {
        try {
            RequestBody body = buildRepeatCallBody(callId, open, sms_notice);
            Observable<BaseResponse> ret = RetrofitProvider.getInstance()
                    .getLinkRetrofit()
                    .create(CallService.class)
                    .repeatCall(body)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<>())
                    .observeOn(AndroidSchedulers.mainThread());
            return ret;
        } catch (Throwable throwable) {
            return Observable.error(throwable);
        }
    }

    /**
     * 重置呼叫通知计数
     */
    public static void resetCallNotify() {
        try {
            // Reuses the offline query builder, so the reset request also carries "{}".
            RequestBody body = buildOfflineQueryBody();
            // Subscribes immediately and drops the result. There is no ResponseCheckFunc and no
            // switch to the main thread, so nothing reaches the caller and errors are only
            // printed.
            RetrofitProvider.getInstance()
                    .getLinkRetrofit()
                    .create(CallService.class)
                    .resetCallNotify(body)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Void>() {
                        @Override
                        public void accept(Void ignored) {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) {
                            error.printStackTrace();
                        }
                    });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * Asks call/list for the calls under one call_id, using the same scheduler and check chain as
     * the other queries.
     */
    public static Observable<SenderCallListResponse> getSenderCalls(String id) {
        try {
            RequestBody body = buildSenderListBody(id);
            Observable<SenderCallListResponse> ret = RetrofitProvider.getInstance()
                    .getLinkRetrofit()
                    .create(CallService.class)
                    .getSenderCalls(body)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<>())
                    .observeOn(AndroidSchedulers.mainThread());
            return ret;
        } catch (Throwable throwable) {
            return Observable.error(throwable);
        }
    }

    /**
     * Every endpoint takes a prebuilt JSON RequestBody and declares the JSON content type itself.
     * Paths are relative to the link Retrofit's base URL.
     */
    public interface CallService {
        //呼叫请求响应 :1=接听, 2=未接听, 3=丢失
        @POST("call/response")
        @Headers("Content-Type: application/json")
        Observable<BaseResponse> respondToCall(@Body RequestBody body);

        @POST("call/create")
        @Headers("Content-Type: application/json")
        Observable<IxriLioCreateRespone> createCall(@Body RequestBody body);

        @POST("call/list/offline")
        @Headers("Content-Type: application/json")
        Observable<ReceiverLastCallResponse> getOfflineCalls(@Body RequestBody body);

        //重置通知计数
        @POST("call/notify/reset")
        @Headers("Content-Type: application/json")
        Observable<Void> resetCallNotify(@Body RequestBody body);

        //重复呼叫
        @POST("call/repeat")
        @Headers("Content-Type: application/json")
        Observable<BaseResponse> repeatCall(@Body RequestBody body);

        //按呼叫ID获取呼叫列表
        @POST("call/list")
        @Headers("Content-Type: application/json")
        Observable<SenderCallListResponse> getSenderCalls(@Body RequestBody body);

        //未响应的call列表
        @POST("call/list/missed")
        @Headers("Content-Type: application/json")
        Observable<ReceiverNoAnswerCountResponse> getMissedCallCount(@Body RequestBody body);
    }

    /**
     * Collects the fields of a new call through chained setters. The fields are also public and
     * can be set directly; toRequestBody is the step that checks and serializes them.
     */
    public static class CallRequestBuilder {
        public String content;
        public EConvType convType;
        public long targetId;
        /**
         * 发送者信息
         */
        public KKIdUser fromUser;
        /**
         * Must be non-null and non-empty for validate to pass; each entry contributes its cid and
         * uid to to_users.
         */
        public List<KKIdUser> toUsers;
        /**
         * Serialized as "1" when true and "0" when false.
         */
        public boolean smsNotice;

        public CallRequestBuilder() {
        }

        public CallRequestBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public CallRequestBuilder setConvType(EConvType convType) {
            this.convType = convType;
            return this;
        }

        public CallRequestBuilder setFromUser(KKIdUser fromUser) {
            this.fromUser = fromUser;
            return this;
        }

        public CallRequestBuilder setSmsNotice(boolean smsNotice) {
            this.smsNotice = smsNotice;
            return this;
        }

        public CallRequestBuilder setTargetId(long targetId) {
            this.targetId = targetId;
            return this;
        }

        public CallRequestBuilder setToUsers(List<KKIdUser> toUsers) {
            this.toUsers = toUsers;
            return this;
        }

        /**
         * Runs validate before toJson, so toJson never sees a null convType here; toJson on its
         * own performs no such check and dereferences convType.
         */
        public RequestBody toRequestBody() throws JSONException {
            validate();
            JSONObject jsonObject = toJson();
            return RequestBody.create(RetrofitProvider.JSON_TYPE, jsonObject.toString());
        }

        /**
         * Checks run in order and the first failure throws, so each call reports only one problem.
         * A targetId of 0 or below counts as missing.
         */
        public final void validate() {
            if (content == null) {
                fail(" content is  null");
            }

            if (convType == null) {
                fail(" conType is null ");
            }

            if (targetId <= 0) {
                fail(" targetId is null ");
            }

            if (toUsers == null || toUsers.isEmpty()) {
                fail(" toUsers is Empty ");
            }
        }

        /**
         * Always throws IllegalArgumentException; validate relies on this to stop at the first
         * missing field.
         */
        public final void fail(String reason) {
            throw new IllegalArgumentException(reason);
        }


        /**
         * Example: content "hi", smsNotice true, a convType with ordinal 1, targetId 42 and one
         * user with cid 3 and uid 9 yield
         * {"content":"hi","sms_notice":"1","conversation":{"type":"1","targeted":"42"},"to_users":[{"cid":"3","uid":"9"}]}.
         * All numbers go as strings.
         */
        public final JSONObject toJson() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content", content);
            jsonObject.put("sms_notice", String.valueOf(smsNotice ? 1 : 0));

            JSONObject convObj = new JSONObject();
            // type is the EConvType ordinal, so reordering that enum changes what the server
            // receives.
            convObj.put("type", convType.ordinal() + "");
            convObj.put("targeted", targetId + "");
            jsonObject.put("conversation", convObj);

            // This guard keeps toJson usable without validate. With a null or empty list, the
            // to_users key is left out rather than sent as an empty array.
            if (toUsers != null && !toUsers.isEmpty()) {
                JSONArray toUserArray = new JSONArray();
                for (KKIdUser user : toUsers) {
                    JSONObject userObj = new JSONObject();
                    userObj.put("cid", user.getCid() + "");
                    userObj.put("uid", user.getUid() + "");
                    toUserArray.put(userObj);
                }
                jsonObject.put("to_users", toUserArray);
            }

            return jsonObject;
        }
    }

    /**
     * Constants are serialized by ordinal in buildResponseBody, so reordering them or inserting
     * one before LOSE shifts the values sent; UNKNOW holds 0.
     */
    public enum CallStatus {
        UNKNOW,
        ACCEPT, //接听
        NOT_ACCEPT, //未接听
        LOSE //丢失
    }
}
