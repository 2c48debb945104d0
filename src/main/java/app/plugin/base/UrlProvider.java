/*
 * Supplies the API, upload and link base URLs, each taken from configuration or, when that is
 * empty, built as plain http on the configured input address with a fixed default port.
 */
package app.plugin.base;

import android.text.TextUtils;

import com.zallavo.config.KKVersionConfig;

import app.recall.WebPortalUrls;
import app.network2.UrlConfig;

public class UrlProvider implements UrlConfig {
    public static UrlProvider INSTANCE = new UrlProvider();

    public static UrlProvider getInstance() {
        return INSTANCE;
    }

    public static String addPortIfMissing(String serverAddress, int defaultPort) {
        if (serverAddress.contains(":")) {
            return serverAddress;
        }
        return serverAddress + ":" + defaultPort;
    }

    @Override
    public String getApiUrl() {
        String webUrl = KKVersionConfig.webUrl.getApiUrl();
        // TextUtils.isEmpty treats null and "" alike, so either falls back to port 88; upload uses
        // 82 and link uses 9899.
        if (TextUtils.isEmpty(webUrl)) {
            webUrl = "http://" + addPortIfMissing(KKVersionConfig.mInputIp, 88);
        }
        return webUrl;
    }

    @Override
    public String getUploadUrl() {
        String uploadUrl = KKVersionConfig.webUrl.getUploadUrl();
        if (TextUtils.isEmpty(uploadUrl)) {
            uploadUrl = "http://" + addPortIfMissing(KKVersionConfig.mInputIp, 82);
        }
        return uploadUrl;
    }

    @Override
    public String getLinkUrl() {
        String linkUrl = WebPortalUrls.getWebGoUrl();
        if (TextUtils.isEmpty(linkUrl)) {
            linkUrl = "http://" + addPortIfMissing(KKVersionConfig.mInputIp, 9899);
        }
        return linkUrl;
    }
}
