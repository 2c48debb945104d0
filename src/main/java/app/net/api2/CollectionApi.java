/*
 * Wraps the collection endpoints on RetrofitProvider's link client: adding a group, fetching its
 * messages, paging through the list and removing a group. Each method serializes its request with
 * Gson through toRequestBody and then chains subscribeOn(io), ResponseCheckFunc and
 * observeOn(main). Anything thrown while building, including a null request item, becomes
 * Observable.error, and that error is delivered on the subscribing thread rather than the main
 * thread.
 */
package app.net.api2;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.google.gson.Gson;
import com.zallavo.im.model.collection.CollectionGroup;
import com.zallavo.im.net.http.response.collection.AddCollectionResponse;
import com.zallavo.im.net.http.response.collection.CollectionListResponse;
import com.zallavo.im.net.http.response.collection.CollectionResponse;
import com.qihoo.miniapp.http.respose.BaseResponse;

import okhttp3.RequestBody;

import java.util.Collections;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import app.hash.TransIdGenerator;
import app.net.error.ErrorHelper;
import app.net.error.ResponseCheckFunc;
import app.network2.RetrofitProvider;
import io.reactivex.Observable;

public class CollectionApi {
    /**
     * The whole CollectionGroup is serialized by Gson. A null group raises ResponseThrowable in
     * toRequestBody and is returned as an error without any request being sent.
     */
    public static Observable<AddCollectionResponse> addCollection(CollectionGroup group) {
        try {
            RequestBody body = toRequestBody(group);
            Observable<AddCollectionResponse> ret = RetrofitProvider.getInstance()
                    .getLinkRetrofit()
                    .create(CollectionService.class)
                    .addCollection(body)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<>())
                    .observeOn(AndroidSchedulers.mainThread());
            return ret;
        } catch (Throwable throwable) {
            return Observable.error(throwable);
        }
    }
    public static Observable<CollectionResponse> getCollectionMessages(long msgId) {
        try {
            // The group to fetch goes as its collect_id.
            Map<String, String> request = Collections.singletonMap("collect_id", String.valueOf(msgId));
            // Gson writes the map as {"collect_id":"123"} for an id of 123, so the id goes as a
            // string.
            RequestBody body = toRequestBody(request);
            Observable<CollectionResponse> ret = RetrofitProvider.getInstance()
                    .getLinkRetrofit()
                    .create(CollectionService.class)
                    .getCollectionMessages(body)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<>())
                    .observeOn(AndroidSchedulers.mainThread());
            return ret;
        } catch (Throwable throwable) {
            return Observable.error(throwable);
        }
    }
    public static Observable<CollectionListResponse> getCollectionList(long start, int index) {
        try {
            // The page starts after the collect_id in start and holds up to index groups.
            CollectionListRequest request = new CollectionListRequest();
            TransIdGenerator.nextIdString();
            // start and index go as strings: start 0 and index 20 serialize to
            // {"start":"0","index":"20"}.
            request.start = String.valueOf(start);
            request.index = String.valueOf(index);
            RequestBody body = toRequestBody(request);
            Observable<CollectionListResponse> ret = RetrofitProvider.getInstance()
                    .getLinkRetrofit()
                    .create(CollectionService.class)
                    .getCollectionList(body)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<>())
                    .observeOn(AndroidSchedulers.mainThread());
            return ret;
        } catch (Throwable throwable) {
            return Observable.error(throwable);
        }
    }
    public static Observable<BaseResponse> removeCollection(long collectionId) {
        try {
            // The group to remove goes as its collect_id.
            Map<String, String> request = Collections.singletonMap("collect_id", String.valueOf(collectionId));
            // The body has the same single-key shape as the message fetch, so an id of 55 goes as
            // {"collect_id":"55"}.
            RequestBody body = toRequestBody(request);
            Observable<BaseResponse> ret = RetrofitProvider.getInstance()
                    .getLinkRetrofit()
                    .create(CollectionService.class)
                    .removeCollection(body)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<>())
                    .observeOn(AndroidSchedulers.mainThread());
            return ret;
        } catch (Throwable throwable) {
            return Observable.error(throwable);
        }
    }
    /**
     * All four endpoints are POSTs with a JSON body and a declared JSON content type, relative to
     * the link Retrofit's base URL.
     */
    public interface CollectionService {
        @POST("collection/add")
        @Headers("Content-Type: application/json")
        Observable<AddCollectionResponse> addCollection(
                @Body RequestBody body
        );
        @POST("collection/remove")
        @Headers("Content-Type: application/json")
        Observable<BaseResponse> removeCollection(
                @Body RequestBody body
        );
        @POST("collection/list")
        @Headers("Content-Type: application/json")
        Observable<CollectionListResponse> getCollectionList(
                @Body RequestBody body
        );
        @POST("collection/msglist")
        @Headers("Content-Type: application/json")
        Observable<CollectionResponse> getCollectionMessages(
                @Body RequestBody body
        );
    }

    /**
     * Gson serializes an instance of this class to "{}", since it has no fields.
     */
    public static class BlankRequest {
    }

    /**
     * The fields are strings, so the numbers reach the server quoted. Gson skips null fields by
     * default, so an unset field is left out of the JSON.
     */
    public static class CollectionListRequest {
        public String start;
        public String index;
    }

    /**
     * Rejects null with ResponseThrowable code -1 instead of sending "null";
     * JsonBodyUtil.toRequestBody maps null to "{}" instead. A new Gson is built on every call.
     */
    public static <T> RequestBody toRequestBody(T item) throws Throwable {
        if (item == null) {
            throw new ErrorHelper.ResponseThrowable("request item is empty", -1);
        }
        String json = new Gson().toJson(item);
        return RequestBody.create(RetrofitProvider.JSON_TYPE, json);
    }
}
