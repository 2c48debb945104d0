/*
 * Sends the deal-later HTTP calls and returns RxJava Observables. Each public method builds a
 * small request object, turns it into a JSON RequestBody with Gson through toRequestBody, creates
 * a DealLaterApi proxy and chains the call. Anything thrown while the request or chain is built is
 * caught and returned as Observable.error, so callers see failures in their error callback instead
 * of as a thrown exception. No state is kept between calls: each call makes a new proxy and, for
 * writes, a new body.
 */
package ztc.deallater.api;

import app.network2.RetrofitProvider;
import app.net.error.ErrorHelper;
import app.net.error.ResponseCheckFunc;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zallavo.im.ui.ztc.model.ZTCDealLaterCountBean;
import com.zallavo.im.ui.ztc.model.ZTCDealLaterListBean;
import com.zallavo.im.ui.ztc.model.ZTCDealLaterMessageBean;
import com.zallavo.im.ui.ztc.model.ZTCDealLaterNormalBean;
import com.qihoo.miniapp.http.respose.BaseResponse;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Wraps the deal-later endpoints. Every call uses getLinkRetrofit(), runs on Schedulers.io(),
 * passes through ResponseCheckFunc and delivers on the Android main thread.
 */
public final class DealLaterRepository {
    /**
     * Shared instance used by callers such as DealLaterActions; the class has no mutable fields.
     */
    public static final DealLaterRepository INSTANCE = new DealLaterRepository();

    /**
     * Paths are relative and resolve against the base URL of the link Retrofit; the four POST
     * endpoints send a JSON body with an explicit Content-Type header.
     */
    public interface DealLaterApi {


        @Headers({"Content-Type: application/json"})
        @POST("dealLater/add")
        @NotNull
        Observable<ZTCDealLaterNormalBean> addDealLater(@Body @Nullable RequestBody requestBody);

        @Headers({"Content-Type: application/json"})
        @POST("dealLater/remove")
        @NotNull
        Observable<ZTCDealLaterNormalBean> removeDealLater(@Body @Nullable RequestBody requestBody);

        @Headers({"Content-Type: application/json"})
        @POST("dealLater/complete")
        @NotNull
        Observable<ZTCDealLaterNormalBean> completeDealLater(@Body @Nullable RequestBody requestBody);

        @Headers({"Content-Type: application/json"})
        @POST("dealLater/done")
        @NotNull
        Observable<ZTCDealLaterNormalBean> markDone(@Body @Nullable RequestBody requestBody);

        /**
         * status, order_id and page_size go in the query string; getDealLaterList supplies the
         * page size through DefaultImpls.
         */
        @GET("dealLater/list")
        @NotNull
        Observable<ZTCDealLaterListBean> getList(@Query("status") int status, @Query("order_id") long orderId,
                                                  @Query("page_size") int pageSize);

        @GET("dealLater/count")
        @NotNull
        Observable<ZTCDealLaterCountBean> getCount();

        public static final class DefaultImpls {
            // uses a page size of 20 when the mask marks it as left out
            public static Observable getList(DealLaterApi api, int status, long orderId, int pageSize, int mask, Object superCall) {
                if (superCall != null) {
                    throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getDealList");
                } else {
                    if ((mask & 4) != 0) {
                        pageSize = 20;
                    }

                    return api.getList(status, orderId, pageSize);
                }
            }
        }
    }

    /**
     * Body for calls that need only an id; Gson writes the field under the key order_id, for
     * example {"order_id":"42"}.
     */
    public static final class DealLaterIdRequest {
        @SerializedName("order_id")
        @Nullable
        public String orderId;

        public final void setOrderId(@Nullable String orderId) {
            this.orderId = orderId;
        }
    }

    /**
     * Body for dealLater/add; the order id and status are sent as strings, and Gson by default
     * leaves out null fields.
     */
    public static final class DealLaterRequest {
        @SerializedName("order_id")
        @Nullable
        public String orderId;
        @SerializedName("status")
        @Nullable
        public String status;
        @SerializedName("message")
        @Nullable
        public ZTCDealLaterMessageBean message;

        public final void setOrderId(@Nullable String orderId) {
            this.orderId = orderId;
        }

        public final void setStatus(@Nullable String status) {
            this.status = status;
        }

        public final void setMessage(@Nullable ZTCDealLaterMessageBean message) {
            this.message = message;
        }
    }

    /**
     * Has no fields, so toRequestBody turns it into the JSON text {} for the complete call.
     */
    public static final class EmptyDealLaterRequest {
    }

    @NotNull
    public final Observable<ZTCDealLaterNormalBean> addDealLater(@NotNull IMMessage bean, long orderId, int status) {
        // This check sits outside the try, so a null bean throws right away instead of returning
        // an error Observable.
        Intrinsics.checkNotNullParameter(bean, "bean");
        Observable result;
        try {
            DealLaterRequest request = new DealLaterRequest();
            // Example: orderId 42 and status 1 become "42" and "1", giving
            // {"order_id":"42","status":"1","message":{...}}.
            request.setOrderId(String.valueOf(orderId));
            request.setStatus(String.valueOf(status));
            request.setMessage(ZTCDealLaterMessageBean.Companion.getZTCDealLaterMessageBean("", bean));
            RequestBody requestBody = this.toRequestBody(request);
            RetrofitProvider httpManager = RetrofitProvider.getInstance();
            Intrinsics.checkNotNullExpressionValue(httpManager, "HttpManager.get()");
            // A fresh proxy is created through create on every call.
            result = httpManager.getLinkRetrofit().create(DealLaterApi.class).addDealLater(requestBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<ZTCDealLaterNormalBean>())
                    .observeOn(AndroidSchedulers.mainThread());
            Intrinsics.checkNotNullExpressionValue(result, "HttpManager.get().webGoR…dSchedulers.mainThread())");
        } catch (Throwable throwable) {
            // Failures from toRequestBody, such as a null item, or from building the chain reach
            // the caller here as an error stream.
            result = Observable.error(throwable);
            Intrinsics.checkNotNullExpressionValue(result, "Observable.error(throwable)");
        }
        return result;
    }

    @NotNull
    public final Observable<ZTCDealLaterNormalBean> removeDealLater(long orderId) {
        Observable result;
        try {
            DealLaterIdRequest request = new DealLaterIdRequest();
            request.setOrderId(String.valueOf(orderId));
            RequestBody requestBody = this.toRequestBody(request);
            RetrofitProvider httpManager = RetrofitProvider.getInstance();
            Intrinsics.checkNotNullExpressionValue(httpManager, "HttpManager.get()");
            // Same chain as add, but the body holds only order_id.
            result = httpManager.getLinkRetrofit().create(DealLaterApi.class).removeDealLater(requestBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<ZTCDealLaterNormalBean>())
                    .observeOn(AndroidSchedulers.mainThread());
            Intrinsics.checkNotNullExpressionValue(result, "HttpManager.get().webGoR…dSchedulers.mainThread())");
        } catch (Throwable throwable) {
            result = Observable.error(throwable);
            Intrinsics.checkNotNullExpressionValue(result, "Observable.error(throwable)");
        }
        return result;
    }

    @NotNull
    public final Observable<ZTCDealLaterNormalBean> completeDealLater() {
        Observable result;
        try {
            // The empty object still goes through toRequestBody, so the POST carries {} rather
            // than no body.
            EmptyDealLaterRequest request = new EmptyDealLaterRequest();
            RequestBody requestBody = this.toRequestBody(request);
            RetrofitProvider httpManager = RetrofitProvider.getInstance();
            Intrinsics.checkNotNullExpressionValue(httpManager, "HttpManager.get()");
            result = httpManager.getLinkRetrofit().create(DealLaterApi.class).completeDealLater(requestBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<ZTCDealLaterNormalBean>())
                    .observeOn(AndroidSchedulers.mainThread());
            Intrinsics.checkNotNullExpressionValue(result, "HttpManager.get().webGoR…dSchedulers.mainThread())");
        } catch (Throwable throwable) {
            result = Observable.error(throwable);
            Intrinsics.checkNotNullExpressionValue(result, "Observable.error(throwable)");
        }
        return result;
    }

    @NotNull
    public final Observable<ZTCDealLaterCountBean> getDealLaterCount() {
        Observable result;
        try {
            RetrofitProvider httpManager = RetrofitProvider.getInstance();
            Intrinsics.checkNotNullExpressionValue(httpManager, "HttpManager.get()");
            // A GET with no body, so nothing is serialized before the call.
            result = httpManager.getLinkRetrofit().create(DealLaterApi.class).getCount()
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<ZTCDealLaterCountBean>())
                    .observeOn(AndroidSchedulers.mainThread());
            Intrinsics.checkNotNullExpressionValue(result, "HttpManager.get().webGoR…dSchedulers.mainThread())");
        } catch (Throwable throwable) {
            result = Observable.error(throwable);
            Intrinsics.checkNotNullExpressionValue(result, "Observable.error(throwable)");
        }
        return result;
    }

    @NotNull
    public final Observable<BaseResponse> markDealLaterDone(long orderId) {
        Observable result;
        try {
            DealLaterIdRequest request = new DealLaterIdRequest();
            request.setOrderId(String.valueOf(orderId));
            RequestBody requestBody = this.toRequestBody(request);
            RetrofitProvider httpManager = RetrofitProvider.getInstance();
            Intrinsics.checkNotNullExpressionValue(httpManager, "HttpManager.get()");
            // Calls dealLater/done with only the order id in the body.
            result = httpManager.getLinkRetrofit().create(DealLaterApi.class).markDone(requestBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<ZTCDealLaterNormalBean>())
                    .observeOn(AndroidSchedulers.mainThread());
            Intrinsics.checkNotNullExpressionValue(result, "HttpManager.get().webGoR…dSchedulers.mainThread())");
        } catch (Throwable throwable) {
            result = Observable.error(throwable);
            Intrinsics.checkNotNullExpressionValue(result, "Observable.error(throwable)");
        }
        return result;
    }

    @NotNull
    public final Observable<ZTCDealLaterListBean> getDealLaterList(long orderId, int srvMsgId, int status) {
        Observable result;
        try {
            RetrofitProvider httpManager = RetrofitProvider.getInstance();
            Intrinsics.checkNotNullExpressionValue(httpManager, "HttpManager.get()");
            // Passes pageSize 0 with mask 4, so DefaultImpls swaps in 20 and the query becomes
            // status, order_id and page_size=20.
            result = DealLaterApi.DefaultImpls.getList(httpManager.getLinkRetrofit().create(DealLaterApi.class), status, orderId, 0, 4, null)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<ZTCDealLaterListBean>())
                    .observeOn(AndroidSchedulers.mainThread());
            Intrinsics.checkNotNullExpressionValue(result, "HttpManager.get().webGoR…dSchedulers.mainThread())");
        } catch (Throwable throwable) {
            result = Observable.error(throwable);
            Intrinsics.checkNotNullExpressionValue(result, "Observable.error(throwable)");
        }
        return result;
    }

    /**
     * Shared serializer for every POST body in this class.
     */
    public final <T> RequestBody toRequestBody(T item) throws Throwable {
        if(item == null)
        {
            // A null item fails with ResponseThrowable code -1, which each caller's catch turns
            // into Observable.error.
            throw  new ErrorHelper.ResponseThrowable("request item is empty",-1);
        }
        // A new Gson is made per call; with default settings it omits null fields and uses the
        // @SerializedName names as JSON keys.
        String jsonString = new Gson().toJson(item);
        // RetrofitProvider.JSON_TYPE sets the media type of the body.
        RequestBody requestBody = RequestBody.create(RetrofitProvider.JSON_TYPE, jsonString);
        Intrinsics.checkNotNullExpressionValue(requestBody, "RequestBody.create(HttpManager.JSON, jsonString)");
        return requestBody;
    };
}
