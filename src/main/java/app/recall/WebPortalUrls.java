/*
 * Derives web addresses from KKVersionConfig: the first configured web-go URL (or an empty string)
 * and the portal path under the fed web URL.
 */
package app.recall;

import com.zallavo.config.KKVersionConfig;

public class WebPortalUrls {

    public static String getWebGoUrl() {
        if (KKVersionConfig.getsWebGoUrl() == null || KKVersionConfig.getsWebGoUrl().isEmpty()) {
            return "";
        }
        return KKVersionConfig.getsWebGoUrl().get(0);
    }

    public static String getPortalUrl() {
        return String.format("%s/fed/work-portal/", KKVersionConfig.webUrl.getWebFedUrl());
    }

}
