package app.sdk.frame.remote;

import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;

import app.auth.remote.AppRequests;
import io.reactivex.Observable;

/**
 * Remote configuration and tab list of the work platform; see {@link AppRequests}.
 */
public class RemoteAuthService {

    /**
     * 远程配置：热启动接口返回的配置项
     */
    public static Observable<BaseData<JsonObject>> fetchConfig(boolean isLogin) {
        return AppRequests.appHotStart(isLogin);
    }

    public static Observable<BaseData<JsonObject>> fetchTabs() {
        return AppRequests.getTabList();
    }
}
