package app.core.main.remote;

import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.auth.ServerConfig;
import app.auth.remote.AppRemoteService;
import app.net.api.ApiRequests;
import app.provider.ServiceLocator;
import io.reactivex.Observable;

/**
 * The search's module (application) requests on the platform base URL: one page of the applications
 * whose names match a keyword, answered as {"list": [...]} in the platform envelope.
 */
public class ModuleApi {

    /**
     * Returns null when no service could be created, like the other platform requests.
     */
    public static Observable<BaseData<JsonObject>> searchModules(int pageSize, int pageIndex, String keyword) {
        AppRemoteService service = ApiRequests.getLocal(ServerConfig.INSTANCE.getBaseUrl(), AppRemoteService.class);
        if (service == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("appguid", ServiceLocator.getService(ICommonInfoProvider.class).getAppKey());
        params.addProperty("keyword", keyword);
        params.addProperty("currentpageindex", pageIndex);
        params.addProperty("pagesize", pageSize);
        return service.getAllApplicationForSearch(params.toString());
    }
}
