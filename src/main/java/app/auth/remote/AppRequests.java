package app.auth.remote;

import android.os.Build;

import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.io.File;
import java.util.Map;

import app.auth.ServerConfig;
import app.net.api.ApiRequests;
import app.provider.ServiceLocator;
import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Platform requests of the app shell (tab list, start parameters, hot start, error logs,
 * common applications), sent through {@link AppRemoteService} on the platform base URL. Every
 * body is one "params" JSON text carrying the app key. A method returns null when no service
 * could be created, so callers check before subscribing.
 */
public class AppRequests {

    private static AppRemoteService service() {
        return ApiRequests.getLocal(ServerConfig.INSTANCE.getBaseUrl(), AppRemoteService.class);
    }

    private static JsonObject baseParams() {
        JsonObject params = new JsonObject();
        params.addProperty("appguid", ServiceLocator.getService(ICommonInfoProvider.class).getAppKey());
        return params;
    }

    /**
     * 底部tab列表
     */
    public static Observable<BaseData<JsonObject>> getTabList() {
        AppRemoteService service = service();
        return service == null ? null : service.getTabList(baseParams().toString());
    }

    /**
     * 应用启动参数
     */
    public static Observable<BaseData<JsonObject>> getAppStartParams() {
        AppRemoteService service = service();
        return service == null ? null : service.getAppStartParams(baseParams().toString());
    }

    /**
     * 热启动，isLogin 表示是否已登录
     */
    public static Observable<BaseData<JsonObject>> appHotStart(boolean isLogin) {
        AppRemoteService service = service();
        if (service == null) {
            return null;
        }
        JsonObject params = baseParams();
        params.addProperty("islogin", isLogin ? "1" : "0");
        params.addProperty("devicetype", "android");
        return service.appHotStart(params.toString());
    }

    /**
     * 上传日志文本，map 的每一项成为 params 的一个字段
     */
    public static Observable<BaseData<String>> uploadLog(Map<String, String> map) {
        AppRemoteService service = service();
        if (service == null) {
            return null;
        }
        JsonObject params = baseParams();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.addProperty(entry.getKey(), entry.getValue());
            }
        }
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), params.toString());
        return service.uploadError(body, null);
    }

    /**
     * 上传崩溃文件
     */
    public static Observable<BaseData<String>> uploadCrashFile(File file) {
        AppRemoteService service = service();
        if (service == null || file == null) {
            return null;
        }
        JsonObject params = baseParams();
        params.addProperty("filename", file.getName());
        params.addProperty("deviceinfo", Build.MANUFACTURER + " " + Build.MODEL);
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), params.toString());
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return service.uploadError(body, part);
    }

    /**
     * 上报渠道下载标记
     */
    public static Observable<BaseData<JsonObject>> reportMultiChannel() {
        AppRemoteService service = service();
        if (service == null) {
            return null;
        }
        JsonObject params = baseParams();
        params.addProperty("devicetype", "android");
        return service.uploadAppDownloadTag(params.toString());
    }

    /**
     * 添加常用应用
     */
    public static Observable<BaseData<JsonObject>> addMyApplication(String applicationGuid) {
        AppRemoteService service = service();
        if (service == null) {
            return null;
        }
        JsonObject params = baseParams();
        params.addProperty("applicationguid", applicationGuid);
        return service.addMyApplication(params.toString());
    }

    /**
     * 移除常用应用
     */
    public static Observable<BaseData<JsonObject>> deleteMyApplication(String applicationGuid) {
        AppRemoteService service = service();
        if (service == null) {
            return null;
        }
        JsonObject params = baseParams();
        params.addProperty("applicationguid", applicationGuid);
        return service.deleteMyApplication(params.toString());
    }
}
