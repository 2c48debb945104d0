package app.webapp;

import com.zallavo.sdk.api.AppInfo;
import com.zallavo.sdk.api.IAppInfoService;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.webapp.AppInfoResHolder;
import com.zallavo.sdk.wrapper.webapp.KKAppInfo;

import app.common.Logger;
import app.core2.NativeApi;

/**
 * Binder side of the web-app info service in the IM process. queryAppInfo reads the core's cached
 * info of an app; getAppInfo asks the core to fetch it again and posts the result on MPBus
 * ("app_info_get") under the caller's transId.
 */
public class RemoteWebAppService extends WebAppService.WebAppServiceStub {

    private static final String TAG = "RemoteWebAppService";

    @Override
    public KKAppInfo queryAppInfo(long appId) {
        AppInfo appInfo = NativeApi.getApiFacade().GetAppInfoService().QueryAppInfo(appId);
        return appInfo == null ? null : KKAppInfo.fromAppInfo(appInfo);
    }

    @Override
    public void getAppInfo(String transId, long appId) {
        Logger.infoWithTag(TAG, "getAppInfo() called with: transId = [" + transId + "], appId = [" + appId + "]");
        IAppInfoService service = NativeApi.getApiFacade().GetAppInfoService();
        service.GetAppInfo(transId, appId);
        AppInfo appInfo = service.QueryAppInfo(appId);
        KKAppInfo kkAppInfo = appInfo == null ? null : KKAppInfo.fromAppInfo(appInfo);
        MPBus.get().post("app_info_get", new AppInfoResHolder(transId, kkAppInfo != null, kkAppInfo,
                kkAppInfo == null ? "app " + appId + " not found" : null));
    }
}
