/*
 * Turns a tapped push notification into an in-app page. handlePushIntent first asks PushRouter for
 * a pending push path. Only when there is none does handleIntent pull the page URL, enter value
 * and URL type out of the intent and hand them to openMainOrLauncher. That method either
 * dispatches straight to the live main screen, or saves the three values in PreferenceStore and
 * starts the launcher activity named in manifest meta-data. It then updates the message status on
 * the server when the URL asks for it, and finishes the hosting activity if there is one. The
 * other overrides only delegate to the superclass.
 */
package com.quaralia.dzt.pservice;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.valvirio.service.impl.WplPushServiceImpl;

import app.ui.style.AppConfig2;
import app.ui.style.QueryParser;
import app.image.util.UrlUtils;
import app.home2.RouteKeys;
import app.home2.UrlDispatcher;
import app.common.AppContext;
import app.common.PreferenceStore;
import app.common.util.ToastUtil;
import app.router2.Router;
import app.auth.PushRouter;
import app.provider.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EpointPushTranslaterPluginService extends WplPushServiceImpl {
    @Override
    public void unregisterPush(Function1<? super Integer, Unit> function1) {
        super.unregisterPush(function1);
    }

    @Override
    public void requestPushPermission(LifecycleOwner lifecycleOwner) {
        super.requestPushPermission(lifecycleOwner);
    }

    /**
     * Reads messageguid and updatemode from the page URL's query, trying the Epth5UriBean form
     * first and a generic URL parse second. Only updatemode equal to "server" sends the
     * serverOperation route with status "1", and an empty URL does nothing at all.
     */
    public final void updateMessageStatus(String pageUrl) {
        if (!TextUtils.isEmpty(pageUrl)) {
            Map params;
            Epth5UriBean epthUri = Epth5UriBean.parse(pageUrl);
            if (epthUri != null) {
                params = QueryParser.parseQuery(epthUri.getQuery());
            } else {
                params = UrlUtils.parseQueryParams(pageUrl);
            }
            // When neither parser found updatemode, the text after the first '?' is parsed
            // instead; with no '?' indexOf gives -1, so the whole string is parsed. Example:
            // "x.html?updatemode=server&messageguid=42" yields updatemode "server" and messageguid
            // "42".
            if (params == null || !params.containsKey("updatemode")) {
                params = QueryParser.parseQuery(pageUrl.substring(pageUrl.indexOf("?") + 1));
            }

            // Missing keys stay as empty strings, so a server update can still go out with an
            // empty messageguid.
            String messageGuid = "";
            if (params.get("messageguid") != null) {
                messageGuid = params.get("messageguid").toString();
            }
            String updateMode = "";
            if (params.get("updatemode") != null) {
                updateMode = params.get("updatemode").toString();
            }
            if (TextUtils.equals("server", updateMode)) {
                Map<String, String> paramsMap = new HashMap<>(3);
                paramsMap.put("method", "setStatusByMessageguid");
                paramsMap.put("messageguid", messageGuid);
                paramsMap.put("status", "1");
                Router.getInstance().routeByPath(AppContext.getContext(), "message.provider.serverOperation", paramsMap, null);
            }
        }
    }


    /**
     * Takes urlKey and androidUrl from the data URI's query, then lets intent extras override
     * them; urlType comes only from the extras.
     */
    public void handleIntent(LifecycleOwner lifecycleOwner, Intent intent) {
        Activity pActivity = null;
        if (lifecycleOwner instanceof Fragment) {
            pActivity = ((Fragment) lifecycleOwner).getActivity();
        } else if (lifecycleOwner instanceof Activity) {
            pActivity = (Activity) lifecycleOwner;
        }

        String urlKey = "";
        String androidUrl = "";
        String urlType = "";
        Uri uri = intent.getData();
        if (uri != null) {
            if (uri.getQueryParameter(RouteKeys.urlKey) != null) {
                urlKey = uri.getQueryParameter(RouteKeys.urlKey);
            }
            if (uri.getQueryParameter(RouteKeys.androidEnterKey) != null) {
                androidUrl = uri.getQueryParameter(RouteKeys.androidEnterKey);
            }
        }
        // Extras are read only when the data URI exists and is hierarchical, and only a non-null
        // extra replaces a value taken from the query.
        if (intent.getExtras() != null && uri != null && uri.isHierarchical()) {
            if (intent.getExtras().getString(RouteKeys.urlKey) != null) {
                urlKey = intent.getExtras().getString(RouteKeys.urlKey);
            }
            if (intent.getExtras().getString(RouteKeys.androidEnterKey) != null) {
                androidUrl = intent.getExtras().getString(RouteKeys.androidEnterKey);
            }
            if (intent.getExtras().getString(RouteKeys.urlTypeKey) != null) {
                urlType = intent.getExtras().getString(RouteKeys.urlTypeKey);
            }
        }
        // Without an explicit enter value, it falls back to the androidUrlKey parameter inside the
        // page URL itself.
        if (TextUtils.isEmpty(androidUrl) && !TextUtils.isEmpty(urlKey)) {
            Uri myUri = Uri.parse(urlKey);
            if (myUri != null) {
                if (myUri.getQueryParameter(RouteKeys.androidUrlKey) != null) {
                    androidUrl = myUri.getQueryParameter(RouteKeys.androidUrlKey);
                }
            }
        }
        openMainOrLauncher(lifecycleOwner, urlKey, androidUrl, urlType);
    }

    /**
     * pActivity is null when the owner is neither a Fragment nor an Activity; the launcher branch
     * needs it, while the dispatch branch uses only the owner.
     */
    public void openMainOrLauncher(LifecycleOwner lifecycleOwner, String pageUrl, String enterValue, String urlType) {
        Activity pActivity = null;
        if (lifecycleOwner instanceof Fragment) {
            pActivity = ((Fragment) lifecycleOwner).getActivity();
        } else if (lifecycleOwner instanceof Activity) {
            pActivity = (Activity) lifecycleOwner;
        }

        // With the main activity alive the URL is dispatched at once; otherwise the three values
        // are saved before the launcher activity is started.
        if (ServiceLocator.getService(ICommonInfoProvider.class).isMainActivityAlive()) {
            UrlDispatcher.dispatchUrl(lifecycleOwner, pageUrl, enterValue, urlType);
        } else {
            PreferenceStore.INSTANCE.save(AppConfig2.pageUrlKey, pageUrl);//保存页面跳转url
            PreferenceStore.INSTANCE.save(AppConfig2.enterKey, enterValue);//保存页面跳转enter
            PreferenceStore.INSTANCE.save(AppConfig2.urlTypeKey, urlType);//保存页面跳转urlType

            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            try {
                // The launcher component comes from the "launcer_act" and "packName" meta-data
                // entries. A missing entry, a null activity or a failed start all throw into the
                // catch and end in a toast instead of propagating.
                ApplicationInfo info = pActivity.getPackageManager().getApplicationInfo(pActivity.getPackageName(), PackageManager.GET_META_DATA);
                String launcerActivityName = info.metaData.get("launcer_act").toString();
                String packageName = info.metaData.get("packName").toString();
                ComponentName cn = new ComponentName(packageName, launcerActivityName);
                launchIntent.setComponent(cn);
                pActivity.startActivity(launchIntent);
            } catch (Exception e) {
                ToastUtil.showToast("页面跳转失败，请检查PACKAGE_NAME及launcer_act配置是否正确!");
            }
        }
        // Runs on both branches, after the dispatch or the launch attempt, and before the hosting
        // activity is finished.
        updateMessageStatus(pageUrl);
        if (pActivity != null) {
            pActivity.finish();
        }
    }

    @Override
    public void handlePushPayload(String json) {
        super.handlePushPayload(json);
    }

    @Override
    public void unregisterPushSqueezed(boolean squeezed, Function1<? super Integer, Unit> callBack) {
        super.unregisterPushSqueezed(squeezed, callBack);
    }

    @Override
    public void startPush(LifecycleOwner lifecycleOwner, boolean delayed) {
        super.startPush(lifecycleOwner, delayed);
    }

    @Override
    public void handlePushIntent(LifecycleOwner owner, Intent intent) {
        // A pending push path from PushRouter takes priority, and the intent is parsed only when
        // the callback receives an empty or null path. The callback returns null as its Unit
        // result.
        PushRouter.INSTANCE.checkPendingPush(owner, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String path) {
                if (TextUtils.isEmpty(path)) {
                    handleIntent(owner, intent);
                } else {
                    PushRouter.INSTANCE.openPushPath(owner, path);
                }
                return null;
            }
        });
    }
}
