package app.core.main.remote;

import android.text.TextUtils;

import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.address.api.AddressApi;
import app.auth.ServerConfig;
import app.auth.remote.AppRemoteService;
import app.exception.ServerException;
import app.net.api.ApiRequests;
import app.provider.ServiceLocator;

import io.reactivex.Observable;

/**
 * The home's platform requests: the tab configuration, the user's own information, portals, cards
 * and the quick-start list. Tab, user and quick-start requests come back as their "custom" data
 * (a failed status ends the stream with a ServerException); portal and card requests keep the
 * {"status", "custom"} envelope for ResponseMapper. When no service can be created for the
 * configured address the stream fails instead of returning null.
 */
public final class AccountService {

    private AccountService() {
    }

    private static ICommonInfoProvider provider() {
        return ServiceLocator.getService(ICommonInfoProvider.class);
    }

    private static AppRemoteService platform() {
        return ApiRequests.getLocal(ServerConfig.INSTANCE.getBaseUrl(), AppRemoteService.class);
    }

    private static JsonObject appParams() {
        JsonObject params = new JsonObject();
        params.addProperty("appguid", provider().getAppKey());
        return params;
    }

    private static <T> Observable<T> noService() {
        return Observable.error(new ServerException(-1, "no service for the platform address"));
    }

    private static Observable<JsonObject> custom(Observable<BaseData<JsonObject>> request) {
        return request.map(data -> {
            BaseData.StatusBean status = data.getStatus();
            int code = status == null ? -1 : status.getCode();
            if ((code != 1 && code != 200) || data.getCustom() == null) {
                throw new ServerException(code, status == null ? null : status.getText());
            }
            return data.getCustom();
        });
    }

    /**
     * 首页配置（底部tab列表）
     */
    public static Observable<JsonObject> loadHomeConfig() {
        AppRemoteService service = platform();
        return service == null ? noService() : custom(service.getTabList(appParams().toString()));
    }

    /**
     * 当前用户的tab数据
     */
    public static Observable<JsonObject> getUserTabsData(String loginId) {
        AppRemoteService service = platform();
        if (service == null) {
            return noService();
        }
        JsonObject params = appParams();
        params.addProperty("loginid", loginId);
        return custom(service.getTabList(params.toString()));
    }

    /**
     * 当前用户信息，optimizePhoto 时请求压缩后的头像地址
     */
    public static Observable<JsonObject> loadUserInfo(boolean optimizePhoto) {
        String url = provider().getBusinessRestUrl();
        if (!TextUtils.isEmpty(url) && !url.endsWith("/")) {
            url = url + "/";
        }
        AddressApi service = TextUtils.isEmpty(url) ? null : ApiRequests.getLocal(url, AddressApi.class);
        if (service == null) {
            return noService();
        }
        JsonObject params = new JsonObject();
        if (optimizePhoto) {
            params.addProperty("photourl_optimize", "1");
        }
        return custom(service.getUserInfoByGuidV8(params.toString()));
    }

    /**
     * 快捷入口列表
     */
    public static Observable<JsonObject> loadQuickListData() {
        AppRemoteService service = platform();
        return service == null ? noService() : custom(service.appQuickStart(appParams().toString()));
    }

    /**
     * 门户列表：portalType 为 "1" 时只取 guid 这个tab的门户
     */
    public static Observable<BaseData<JsonObject>> loadPortalList(String guid, String portalType) {
        AppRemoteService service = platform();
        if (service == null) {
            return noService();
        }
        JsonObject params = appParams();
        if (!TextUtils.isEmpty(guid)) {
            params.addProperty("tabguid", guid);
        }
        params.addProperty("portaltype", portalType);
        return service.getPortal(params.toString());
    }

    /**
     * 门户下的卡片列表
     */
    public static Observable<BaseData<JsonObject>> loadCardList(String portalGuid, String tabGuid) {
        AppRemoteService service = platform();
        if (service == null) {
            return noService();
        }
        JsonObject params = appParams();
        if (!TextUtils.isEmpty(portalGuid)) {
            params.addProperty("portalguid", portalGuid);
        }
        params.addProperty("tabguid", tabGuid);
        return service.getCardByPortalGuid(params.toString());
    }

    /**
     * 应用卡片中的应用
     */
    public static Observable<BaseData<JsonObject>> loadCardApplications(String portalGuid, CardDetailBean cardDetailBean) {
        AppRemoteService service = platform();
        if (service == null) {
            return noService();
        }
        JsonObject params = appParams();
        if (!TextUtils.isEmpty(portalGuid)) {
            params.addProperty("portalguid", portalGuid);
        }
        if (cardDetailBean != null) {
            params.addProperty("cardguid", cardDetailBean.getCardguid());
        }
        return service.getMyApplication(params.toString());
    }
}
