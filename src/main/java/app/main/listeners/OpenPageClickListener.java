/*
 * Dialog button handler that opens a configured H5 page as a new page through the router, taking
 * the page URL from the preference store under the common settings key.
 */
package app.main.listeners;

import android.content.DialogInterface;

import com.quaralia.dzt.view.EpointMainActivity;

import app.home2.RouteKeys;
import app.router2.Router;
import app.ui.style.AppConfig2;

import java.util.HashMap;
import java.util.Map;

public class OpenPageClickListener implements DialogInterface.OnClickListener {

    public final EpointMainActivity activity;

    public OpenPageClickListener(EpointMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String pageUrl = AppConfig2.preferenceStore.get(RouteKeys.commonSettingH5Key);
        Map<String, String> params = new HashMap<>();
        params.put("pageurl", pageUrl);
        // The router path receives both entries as string parameters; no callback is passed, so
        // the result of the route is not observed here.
        params.put("openStyle", "1");
        Router.getInstance().routeByPath(activity.pageControl.getContext(), "ejs.provider.openNewPage", params, null);
    }
}
