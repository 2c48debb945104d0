/*
 * Opens a plugin's web page in the in-app browser route, passing the click parameters, optionally
 * encrypted, in the URL.
 */
package app.plugin.action;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zallavo.im.jsapi.browser.JsWebActivity;
import com.zallavo.sdk.wrapper.KKClient;

import app.url.UrlUtils;
import app.net.api2.ChatPluginApi;
import app.cloud.service.CloudService;
import app.ui.LoadingView;

import java.util.Map;

public class WebPageAction implements ActionListener {
    public String url;
    public String title;
    public int encryptFlag;
    public String encryptKey;

    public WebPageAction(String title, String url, int encryptFlag, String encryptKey) {
        this.url = url;
        this.title = title;
        this.encryptFlag = encryptFlag;
        this.encryptKey = encryptKey;
    }

    @Override
    public void onAction(LoadingView viewContext, Map<String, String> params) {
        // Adds the server time of the click to the caller's own map; a null map skips the stamp
        // and is handed to encryptParams as is.
        if (params != null)
            params.put("click_time", KKClient.getService(CloudService.class).getSrvTime() + "");
        Map<String, String> encryptParams = ChatPluginApi.encryptParams(params, encryptFlag, encryptKey);

        // The URL carries whatever encryptParams returns for this encryptFlag and encryptKey.
        String urlWithParam = UrlUtils.appendParams(url, encryptParams);
        // Navigates to route "/act/web" with the built URL and the entry's title as extras.
        ARouter.getInstance().build("/act/web").withString(JsWebActivity.URL, urlWithParam).withString(JsWebActivity.TITLE, title).navigation();
    }
}
