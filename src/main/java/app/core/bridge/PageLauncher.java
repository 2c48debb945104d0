package app.core.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import app.alive.ProcessRouter;
import app.common.AppContext;

import java.util.Map;

/**
 * Starts an applet or web page in a keep-alive page (ProcessRouter: the one showing it, else a free one,
 * else ECWebActivity), from the owner that asks for it. In app mode the
 * page is the applet's own ("h5://" + appId); in URL mode it is the given address. Params travel as
 * extras, which the web fragment adds to the page's query.
 */
public class PageLauncher {
    private final LifecycleOwner lifecycleOwner;
    private String appId;
    private String url;
    private boolean urlMode;
    private Map<String, ?> params;

    public PageLauncher(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlMode(boolean urlMode) {
        this.urlMode = urlMode;
    }

    public void setParams(Map<String, ?> params) {
        this.params = params;
    }

    public void start() {
        String pageUrl = urlMode ? url : "h5://" + appId;
        if (pageUrl == null || pageUrl.length() == 0) {
            return;
        }
        Context context = resolveContext();
        // the page reports its pageUrl: an address matches by its start, an applet's page exactly
        Intent intent = new Intent(context, ProcessRouter.INSTANCE.resolveProcess(urlMode ? pageUrl : null, urlMode ? null : pageUrl).getSecond());
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    intent.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        intent.putExtra("pageUrl", pageUrl);
        if (!urlMode) {
            intent.putExtra("appId", appId);
        }
        // Without an activity there is no task to start in.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private Context resolveContext() {
        Context context = null;
        if (lifecycleOwner instanceof Fragment) {
            context = ((Fragment) lifecycleOwner).getActivity();
        } else if (lifecycleOwner instanceof Context) {
            context = (Context) lifecycleOwner;
        } else if (lifecycleOwner instanceof View) {
            context = ((View) lifecycleOwner).getContext();
        }
        return context != null ? context : AppContext.getApplication();
    }
}
