package app.midevik.shortcut;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.quaralia.ejs.midevik.bean.Epth5UriBean;

import app.fragment.PageNavigator;
import app.home2.AppParamUtils;

/**
 * Opens the H5 applets ("h5://appid/path") of the workbench from any context: the page that
 * asks, or else the top activity, hosts the opening through PageNavigator.
 */
public final class ModuleRouter {

    private ModuleRouter() {
    }

    /**
     * The lifecycle owner behind a context: the context itself, the activity it wraps, or the top
     * activity of the app; null when none is alive.
     */
    public static LifecycleOwner ownerOf(Context context) {
        Context c = context;
        while (c != null) {
            if (c instanceof LifecycleOwner) {
                return (LifecycleOwner) c;
            }
            c = c instanceof ContextWrapper ? ((ContextWrapper) c).getBaseContext() : null;
        }
        Object top = ActivityStack.getTopActivity();
        return top instanceof LifecycleOwner ? (LifecycleOwner) top : null;
    }

    /**
     * Opens an applet address such as "h5://appid".
     */
    public static void openApplet(Context context, String url) {
        openUri(context, url, true);
    }

    public static void openUri(Context context, String uri, boolean showNavigation) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        LifecycleOwner owner = ownerOf(context);
        if (owner != null) {
            PageNavigator.INSTANCE.openWebPage(owner, uri, showNavigation);
        } else {
            PageNavigator.INSTANCE.openUrl(uri);
        }
    }

    public static void openEpth5Uri(Context context, Epth5UriBean pageUri, boolean showNavigation) {
        open(context, pageUri, showNavigation);
    }

    public static void open(Context context, Epth5UriBean uriBean, boolean showNavigation) {
        if (uriBean != null) {
            openUri(context, uriBean.getRawUri(), showNavigation);
        }
    }

    public static void openPage(Context context, Epth5UriBean uriBean, boolean showNavigation) {
        open(context, uriBean, showNavigation);
    }

    public static void openModule(Context context, String appId, boolean showNavigation) {
        LifecycleOwner owner = ownerOf(context);
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (owner != null) {
            PageNavigator.INSTANCE.openAppById(owner, appId, "", showNavigation);
        } else {
            PageNavigator.INSTANCE.openUrl("h5://" + appId);
        }
    }

    /**
     * Opens one page of an applet, with the query string that follows its path.
     */
    public static void openPageWithParams(Context context, String appId, boolean showNavigation, String path, String params) {
        LifecycleOwner owner = ownerOf(context);
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (owner != null) {
            PageNavigator.INSTANCE.openH5App(owner, appId, path == null ? "" : path, params == null ? "" : params, showNavigation);
        } else {
            PageNavigator.INSTANCE.openUrl("h5://" + appId + (path == null ? "" : path) + (TextUtils.isEmpty(params) ? "" : "?" + params));
        }
    }

    public static void openModuleUrl(Context context, String appId, boolean showNavigation, String path, String params) {
        openPageWithParams(context, appId, showNavigation, path, params);
    }

    /**
     * Opens the applet that the server's applet table lists under this name.
     */
    public static void openModuleTitle(Context context, String title, boolean showNavigation) {
        openModule(context, AppParamUtils.getAppId(title), showNavigation);
    }

    public static void openWithTitle(Context context, String title, boolean showNavigation) {
        openModuleTitle(context, title, showNavigation);
    }

    public static void openHelpCenter(Context context, String title, boolean showNavigation) {
        openModuleTitle(context, title, showNavigation);
    }
}
