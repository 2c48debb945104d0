/*
 * Wraps WorkbenchService calls by building JSON request bodies and subscribing the returned
 * Observables on the IO scheduler, so the network work leaves the calling thread. The ad list and
 * app list calls send an empty JSON object, and setCommonApps sends the given ids under app_ids.
 * No request runs until the caller subscribes, and the thread results arrive on is left to the
 * caller.
 */
package app.workbench.api;

import com.zallavo.im.ui.workbench.data.AppListResponse;
import com.zallavo.im.ui.workbench.data.WorkbenchAdResponse;
import com.qihoo.miniapp.http.respose.BaseResponse;

import app.network2.RetrofitProvider;

import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作台相关仓库，提供异步数据获取能力。
 */
public final class WorkbenchRepository {

    @NotNull
    public final WorkbenchService service;

    /**
     * 创建仓库实例。
     *
     * @param service 工作台服务。
     */
    public WorkbenchRepository(@NotNull WorkbenchService service) {
        this.service = service;
    }

    /**
     * 获取广告数据流。
     *
     * @return Rx 序列，成功返回广告数据。
     */
    @NotNull
    public final Observable<WorkbenchAdResponse> fetchAdList() {
        // The endpoint is a POST and gets an empty JSON object as its whole body.
        RequestBody body = RequestBody.create(RetrofitProvider.JSON_TYPE, "{}");
        return service.fetchAdList(body)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取应用列表数据流。
     *
     * @return Rx 序列，成功返回应用列表。
     */
    @NotNull
    public final Observable<AppListResponse> fetchAppList() {
        RequestBody body = RequestBody.create(RetrofitProvider.JSON_TYPE, "{}");
        return service.fetchAppList(body)
                .subscribeOn(Schedulers.io());
    }

    @NotNull
    public final Observable<BaseResponse> setCommonApps(@NotNull List<String> ids) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // Ids keep their list order and duplicates are sent as they are; an empty list sends
            // {"app_ids":[]}.
            for(String id:ids){
                jsonArray.put(id);
            }
            jsonObject.put("app_ids", jsonArray);
            RequestBody body = RequestBody.create(RetrofitProvider.JSON_TYPE, jsonObject.toString());
            return service.setCommonApps(body)
                    .subscribeOn(Schedulers.io());
        } catch (JSONException e) {
            // JSONException is rethrown unchanged although the method declares no checked
            // exception, and it reaches the caller right away instead of as an onError.
            throw sneakyThrow(e);
        }
    }

    // 不包装地重新抛出受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // With T inferred as unchecked, the erased cast lets the checked exception through. The
        // RuntimeException return type lets callers write throw at the call site.
        throw (T) thrown;
    }
}
