/*
 * Declares the workbench Retrofit endpoints: three JSON POST calls that return RxJava Observables.
 * Paths resolve against the base URL of the Retrofit from RetrofitProvider, and only the app list
 * path has a v2 prefix. The nested ServiceFactory singleton builds an implementation with
 * Retrofit.create, and the factory field points to that singleton.
 */
package app.workbench.api;

import com.zallavo.im.ui.workbench.data.AppListResponse;
import com.zallavo.im.ui.workbench.data.WorkbenchAdResponse;
import com.qihoo.miniapp.http.respose.BaseResponse;

import app.network2.RetrofitProvider;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 工作台接口，复用 RetrofitProvider 的 Retrofit 实例。
 */
public interface WorkbenchService {

    final class ServiceFactory {

        public static final ServiceFactory INSTANCE = new ServiceFactory();

        @NotNull
        public WorkbenchService createService() {
            // Nothing is cached here; each call asks the shared Retrofit for a new proxy of this
            // interface.
            RetrofitProvider httpManager = RetrofitProvider.getInstance();
            return httpManager.getApiRetrofit().create(WorkbenchService.class);
        }
    }

    /**
     * As an interface field it is implicitly public static final.
     */
    static ServiceFactory factory = ServiceFactory.INSTANCE;
    /**
     * 广告接口。
     *
     * @param body 请求体。
     * @return 广告数据。
     */
    @Headers({"Content-Type: application/json"})
    @POST("im/worktable/adList")
    @NotNull
    Observable<WorkbenchAdResponse> fetchAdList(@Body @NotNull RequestBody body);

    /**
     * 应用列表接口。
     *
     * @param body 请求体。
     * @return 应用列表数据。
     */
    @Headers({"Content-Type: application/json"})
    @POST("v2/im/worktable/applist")
    @NotNull
    Observable<AppListResponse> fetchAppList(@Body @NotNull RequestBody body);

    /**
     * Expects the body built by WorkbenchRepository.setCommonApps, an object holding an app_ids
     * array, and returns only the generic BaseResponse.
     */
    @Headers({"Content-Type: application/json"})
    @POST("im/worktable/setCommonApps")
    @NotNull
    Observable<BaseResponse> setCommonApps(@Body @NotNull RequestBody body);
}
