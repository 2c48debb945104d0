/*
 * Turns a URL into an ARouter path and a string bundle, then opens that path; a RouteProvider
 * resolved this way receives the same bundle through open.
 */
package route;

import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Set;

public class RouteNavigator {

    public static void openUrl(String openUrl) {
        Uri uri = Uri.parse(openUrl);
        Set<String> queryNames = uri.getQueryParameterNames();
        Bundle bundle = new Bundle();
        for (String queryName : queryNames) {
            // For a repeated query name, only its first value is stored.
            String queryValue = uri.getQueryParameter(queryName);
            bundle.putString(queryName, queryValue);
        }

        String path = "/act/" + uri.getEncodedAuthority() + uri.getEncodedPath();
        navigate(path, bundle);
    }



    public static void navigate(String path, Bundle bundle) {
        Object service = ARouter.getInstance()
                .build(path)
                .with(bundle)
                .navigation();
        if (service instanceof RouteProvider) {
            RouteProvider pService = (RouteProvider) service;
            pService.open(bundle);
        }
    }
}
