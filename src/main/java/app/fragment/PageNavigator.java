/*
 * Routes page opens across the app: route strings starting with "/" go through PageRouter
 * postcards, strings containing "://" go to openSchemeUrl, and other strings are loaded as
 * activity classes. Scheme URLs whose params carry a non-empty "appkey" are authorized first, and
 * the returned auth code is appended as a query parameter before the URL is opened by an
 * ACTION_VIEW intent. Web and applet pages are handed to a WplDelegator looked up once from
 * ServiceLocator. Scan results and notice jumps pick a target by URL shape, plugin state or class
 * name. The class has no instance fields, so all state is static and shared.
 */
package app.fragment;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.quaralia.app.R;
import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.Entrance;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.pagerouter.core.Postcard;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.valvirio.service.provider.IWplDelegatorServiceProvider;
import com.quaralia.valvirio.service.provider.IWplPageJumpServiceProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import app.auth.AuthManager;
import app.auth.ForcedNoticeManager;
import app.bridge.SlideFragmentChecker;
import app.common.AppContext;
import app.common.util.ToastUtil;
import app.delegate.WplDelegator;
import app.intercept.RouteInterceptor;
import app.provider.ServiceLocator;
import app.router2.Router;
import app.ui.style.ImManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PageNavigator {
    /**
     * Single shared navigator; since every field is static, static and instance methods act on the
     * same delegator and provider.
     */
    @NotNull
    public static final PageNavigator INSTANCE = new PageNavigator();

    // the same object under the name most Java callers use
    @NotNull
    public static final PageNavigator instance = INSTANCE;

    /**
     * Looked up from ServiceLocator once during class initialization and shared by all delegator
     * calls here, so the provider must be registered before PageNavigator is first touched.
     */
    @NotNull
    public static final WplDelegator wplDelegator
            = ServiceLocator.getService(IWplDelegatorServiceProvider.class).getDelegator();

    /**
     * Also looked up at class initialization; handleScanResult asks it whether the "rongy" plugin
     * is enabled.
     */
    @NotNull
    public static final ICommonInfoProvider commonInfoProvider
            = ServiceLocator.getService(ICommonInfoProvider.class);

    public final void openSchemeUrl(@NotNull Context context, @NotNull String schemeUrl, @Nullable Map<String, ?> params) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(schemeUrl, "schemeUrl");
        String appKey = "";
        // A non-String appkey value, such as a number, is ignored and the URL opens without
        // authorization.
        if (params!=null && params.containsKey("appkey") && params.get("appkey") instanceof String) {
            appKey = String.valueOf(params.get("appkey"));
        }
        if (!TextUtils.isEmpty(appKey)) {
            IWplPageJumpServiceProvider wplPageJumpServiceProvider = ServiceLocator.getService(IWplPageJumpServiceProvider.class);
            Intrinsics.checkNotNullExpressionValue(ProcessLifecycleOwner.get(), "get()");
            // When the page-jump service reports that it handled the jump, both authorization and
            // the URL open are skipped.
            if (wplPageJumpServiceProvider.jumpToPage(ProcessLifecycleOwner.get())) {
                return;
            }

            // allowRetry true lets a 400 result trigger one retry through AuthRetryCallback.
            authorize(appKey, true, new SchemeUrlCallback(schemeUrl, params));
        }
        else {
            PageNavigator.INSTANCE.openUrlWithParams(schemeUrl, params);
        }
    }

    /**
     * Decides what a scanned string opens: a blank string shows a recognition-error toast; a debug
     * card URL opens through the "ejs.provider.openNewPage" route; when IM auth or the "rongy"
     * plugin is on, the string goes to the IM plugin's login provider with a web-open fallback;
     * otherwise it opens directly as a web page with the navigation bar.
     */
    public final void handleScanResult(@NotNull LifecycleOwner lifecycleOwner, @NotNull String result) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(result, "result");
        if (StringsKt.isBlank(result)) {
            ToastUtil.showToast(AppContext.getApplication().getString(R.string.wpl_recognize_qrcode_error));
        }
        else {
            Uri uriParse = Uri.parse(result);

            // isHierarchical guards the query lookup below, since Uri.getQueryParameter throws on
            // opaque URIs such as "mailto:x".
            if (SlideFragmentChecker.INSTANCE.isSlideUrl(result) && uriParse.isHierarchical()) {
                String authority = uriParse.getAuthority();
                // The authority test is case-sensitive: "host.debug" matches, "host.DEBUG" does
                // not; type must equal "card" exactly.
                if ((authority == null ? false : StringsKt.endsWith(authority, ".debug", false)) && Intrinsics.areEqual(uriParse.getQueryParameter("type"), "card")) {
                    HashMap hashMap = new HashMap();

                    hashMap.put("pageurl", result);
                    Router.Companion.getInstance().routeByPath(resolveContext(lifecycleOwner), "ejs.provider.openNewPage", hashMap, new ErrorToastCallback());

                    return;
                }
            }

            Boolean booleanObject = ImManager.getInstance().isCCIMAuth();
            Intrinsics.checkNotNullExpressionValue(booleanObject, "getInstance().isCCIMAuth()");

            boolean isRongYunJM = booleanObject;
            if (isRongYunJM || commonInfoProvider.pluginEnable("rongy")) {
                HashMap hashMap = new HashMap();

                hashMap.put("method", "goOtherClientLogin");
                hashMap.put("qrcoderesult", result);
                Router router = Router.Companion.getInstance();
                Context context = resolveContext(lifecycleOwner);
                // The plugin name prefers ImManager's value; if that is null it falls back to
                // "rongy" when that plugin is enabled, else stays null. Example: a null plugin
                // with "rongy" enabled routes to "rongy".
                String strImPlugin = ImManager.getInstance().getImPlugin();
                if (strImPlugin == null) {
                    strImPlugin = commonInfoProvider.pluginEnable("rongy") ? "rongy" : null;
                }
                // If the plugin call fails, RetryLoginCallback opens the scan result as a web
                // page, matching the last branch.
                router.navigateWithData(context, strImPlugin, "provider", "openNewPage", hashMap, new RetryLoginCallback(lifecycleOwner, result));
            }
            else {
                wplDelegator.openUrlWithFlag(lifecycleOwner, result, true);
            }
        }
    }

    /**
     * Opens the URL with an ACTION_VIEW intent when some activity can take it, otherwise shows an
     * app-missing toast; a null context falls back to the application context.
     */
    public final void openUrlIntent(@Nullable Context context, @NotNull String schemeUrl) {
        Intrinsics.checkNotNullParameter(schemeUrl, "schemeUrl");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl));

        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // flag is set for the application context and for null, which is replaced by the
        // application below.
        if (context == null || (context instanceof Application)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The check runs before startActivity so an unmatched intent gives a toast instead of
        // ActivityNotFoundException.
        if (canHandleIntent(intent)) {
            if (context == null) {
                context = AppContext.getApplication();
            }
            context.startActivity(intent);
        }
        else {
            ToastUtil.showToast(AppContext.getApplication().getString(R.string.wpl_warn_app_not_exist));
        }
    }

    /**
     * Passes a null context, so the application context is used and the new-task flag is always
     * set.
     */
    public final void openUrl(@NotNull String schemeUrl) {
        Intrinsics.checkNotNullParameter(schemeUrl, "schemeUrl");
        openUrlIntent(null, schemeUrl);
    }

    public final void openUrlWithParams(@NotNull String schemeUrl, @Nullable Map<String, ?> params) {
        Intrinsics.checkNotNullParameter(schemeUrl, "schemeUrl");
        if (params != null) {

            if (!StringsKt.contains(schemeUrl, "?", false)) {
                schemeUrl = Intrinsics.stringPlus(schemeUrl, "?");
            }

            // The first parameter follows the '?' directly, the others are joined with '&'
            for (String key : params.keySet()) {
                if (StringsKt.endsWith(schemeUrl, "?", false)) {
                    schemeUrl = schemeUrl + key + "=" + Uri.encode(String.valueOf(params.get(key)));
                }
                else {
                    schemeUrl = schemeUrl + "&" + key + "=" + Uri.encode(String.valueOf(params.get(key)));
                }
            }
        }

        openUrl(schemeUrl);
    }



    public static void openWebUrl(@NotNull LifecycleOwner lifecycleOwner, @NotNull String url) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(url, "url");
        wplDelegator.openUrl(lifecycleOwner, url);
    }

    /**
     * getFragmentWithDefaults supplies "" for tabGuid when it is omitted.
     */
    @NotNull
    public final Fragment getFragment(@NotNull String pageUrl, @NotNull String tabGuid) {
        Intrinsics.checkNotNullParameter(pageUrl, "pageUrl");
        Intrinsics.checkNotNullParameter(tabGuid, "tabGuid");
        return wplDelegator.createFragment(pageUrl, tabGuid);
    }

    @NotNull
    public final Fragment getAppFragment(@NotNull String pageUrl, @NotNull String applicationguid) {
        Intrinsics.checkNotNullParameter(pageUrl, "pageUrl");
        Intrinsics.checkNotNullParameter(applicationguid, "applicationguid");
        // Unlike getFragment, this asks the delegator for a web fragment keyed by the application
        // GUID.
        return wplDelegator.createWebFragment(pageUrl, applicationguid);
    }


    /**
     * Requests the auth result for appKey and hands it to a new AuthResultHandler. The callback
     * receives the auth code only when the result code is 1; allowRetry decides whether a 400
     * result starts one more authorization, and that retry calls back here with false.
     */
    public final void authorize(String appKey, boolean allowRetry, Function1<? super String, Unit> callback) {
        AuthManager.INSTANCE.requestAuthResult(appKey, new AuthResultHandler(callback, allowRetry, appKey));
    }

    /**
     * Picks a Context for a lifecycle owner: a Fragment's context, or the application when the
     * fragment has none; an Activity or Service itself; a View's context; and the application for
     * any other owner, such as ProcessLifecycleOwner.
     */
    @NotNull
    public static Context resolveContext(@NotNull LifecycleOwner lifecycleOwner) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Context context;

        if (lifecycleOwner instanceof Fragment) {
            context = ((Fragment) lifecycleOwner).getContext();
            if (context == null) {
                context = AppContext.getApplication();
            }
            Intrinsics.checkNotNullExpressionValue(context, "lifecycleOwner.context ?: application");
        }
        else if (lifecycleOwner instanceof Activity) {
            context = (Context) lifecycleOwner;
        }
        else if (lifecycleOwner instanceof Service) {
            context = (Context) lifecycleOwner;
        }
        else if (lifecycleOwner instanceof View) {
            context = ((View) lifecycleOwner).getContext();
            Intrinsics.checkNotNullExpressionValue(context, "lifecycleOwner.context");
        }
        else {
            context = AppContext.getApplication();
        }
        return context;
    }

    @NotNull
    public final WplDelegator getWplDelegator() {
        return wplDelegator;
    }

    public final void route(@NotNull Context context, @NotNull String router, @Nullable Map<String, ?> params) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(router, "router");
        // An interceptor may take over the route before it is resolved here
        if (RouteInterceptor.intercept(context, router, null)) {
            return;
        }

        if (StringsKt.startsWith(router, "/", false)) {
            navigateWithPostcard(context, router, params);
        }
        else if (StringsKt.contains(router, "://", false)) {
            openSchemeUrl(context, router, params);
        }
        else {
            try {
                // params are dropped in this branch; only the class is started.
                Intent intent = new Intent(context, Class.forName(router));
                context.startActivity(intent);
            }
            catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Postcard navigation with no extras; openByEntranceType uses it for entrance types "3" and
     * "4".
     */
    public final void navigateTo(@NotNull Context context, @NotNull String router) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(router, "router");
        navigateWithPostcard(context, router, null);
    }

    /**
     * Builds a PageRouter postcard, copies each param through putPostcardValue and navigates from
     * context. Routes starting with "/fragment" are not opened directly: they go to
     * "/activity/proxyfragment" with the original route in the "fragmentRouter" string extra. The
     * prefix test also matches "/fragments/x".
     */
    public final void navigateWithPostcard(@NotNull Context context, @NotNull String router, @Nullable Map<String, ?> params) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(router, "router");
        Postcard postCard;
        if (StringsKt.startsWith(router, "/fragment", false)) {
            postCard = PageRouter.getsInstance().build("/activity/proxyfragment").withString("fragmentRouter", router);
        }
        else {
            postCard = PageRouter.getsInstance().build(router);
        }

        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);

                Intrinsics.checkNotNullExpressionValue(postCard, "postcard");
                // Each call returns the postcard to use next, so the result is reassigned; values
                // of unsupported types are skipped.
                postCard = putPostcardValue(postCard, key, value);
            }
        }
        postCard.withTarget(context).navigation();
    }

    /**
     * Adds value under key with the matching typed Postcard method. Boxed primitives, String,
     * Character, primitive arrays and String[] are supported; null, lists, maps and any other type
     * leave the postcard unchanged. Example: a Long 5 calls withLong(key, 5).
     */
    public final Postcard putPostcardValue(Postcard postCard, String key, Object value) {
        if (value instanceof Integer) {
            postCard = postCard.withInt(key, ((Number) value).intValue());
            Intrinsics.checkNotNullExpressionValue(postCard, "mPostCard.withInt(key, value.toInt())");
        }
        else if (value instanceof Byte) {
            postCard = postCard.withByte(key, (Byte) value);
            Intrinsics.checkNotNullExpressionValue(postCard, "mPostCard.withByte(key, (value as Byte?)!!)");
        }
        else if (value instanceof Short) {
            postCard = postCard.withShort(key, (Short) value);
            Intrinsics.checkNotNullExpressionValue(postCard, "mPostCard.withShort(key, (value as Short?)!!)");
        }
        else if (value instanceof Long) {
            postCard = postCard.withLong(key, (Long) value);
            Intrinsics.checkNotNullExpressionValue(postCard, "mPostCard.withLong(key, (value as Long?)!!)");
        }
        else if (value instanceof Float) {
            postCard = postCard.withFloat(key, (Float) value);
            Intrinsics.checkNotNullExpressionValue(postCard, "mPostCard.withFloat(key, (value as Float?)!!)");
        }
        else if (value instanceof Double) {
            postCard = postCard.withDouble(key, (Double) value);
            Intrinsics.checkNotNullExpressionValue(postCard, "mPostCard.withDouble(key, (value as Double?)!!)");
        }
        else if (value instanceof Boolean) {
            postCard = postCard.withBoolean(key, (Boolean) value);
            Intrinsics.checkNotNullExpressionValue(postCard, "mPostCard.withBoolean(key, (value as Boolean?)!!)");
        }
        else if (value instanceof String) {
            postCard = postCard.withString(key, (String) value);
            Intrinsics.checkNotNullExpressionValue(postCard, "mPostCard.withString(key, value as String?)");
        }
        else if (value instanceof Character) {
            postCard = postCard.withChar(key, (Character) value);
            Intrinsics.checkNotNullExpressionValue(postCard, "mPostCard.withChar(key, (value as Char?)!!)");
        }
        else if (value instanceof int[]) {
            postCard = postCard.withIntArray(key, (int[]) value);
            Intrinsics.checkNotNullExpressionValue(postCard, "mPostCard.withIntArray(key, value as IntArray?)");
        }
        else if (value instanceof byte[]) {
            postCard = postCard.withByteArray(key, (byte[]) value);
            Intrinsics.checkNotNullExpressionValue(postCard, "mPostCard.withByteArray(key, value as ByteArray?)");
        }
        else if (value instanceof short[]) {
            postCard = postCard.withShortArray(key, (short[]) value);
            Intrinsics.checkNotNullExpressionValue(postCard, "mPostCard.withShortArray…ey, value as ShortArray?)");
        }
        else if (value instanceof long[]) {
            postCard = postCard.withLongArray(key, (long[]) value);
            Intrinsics.checkNotNullExpressionValue(postCard, "mPostCard.withLongArray(key, value as LongArray?)");
        }
        else if (value instanceof float[]) {
            postCard = postCard.withFloatArray(key, (float[]) value);
            Intrinsics.checkNotNullExpressionValue(postCard, "mPostCard.withFloatArray…ey, value as FloatArray?)");
        }
        else if (value instanceof double[]) {
            postCard = postCard.withDoubleArray(key, (double[]) value);
            Intrinsics.checkNotNullExpressionValue(postCard, "mPostCard.withDoubleArra…y, value as DoubleArray?)");
        }
        else if (value instanceof boolean[]) {
            postCard = postCard.withBooleanArray(key, (boolean[]) value);
            Intrinsics.checkNotNullExpressionValue(postCard, "mPostCard.withBooleanArr…, value as BooleanArray?)");
        }
        else if (value instanceof char[]) {
            postCard = postCard.withCharArray(key, (char[]) value);
            Intrinsics.checkNotNullExpressionValue(postCard, "mPostCard.withCharArray(key, value as CharArray?)");
        }
        else if (value instanceof String[]) {
            postCard = postCard.withStringArray(key, (String[]) value);
            Intrinsics.checkNotNullExpressionValue(postCard, "mPostCard.withStringArra…value as Array<String?>?)");
        }
        else {
            // ArrayList values are not passed on
            boolean isList = value instanceof ArrayList;
        }
        return postCard;
    }

    /**
     * True when at least one activity matches the intent, queried with MATCH_DEFAULT_ONLY.
     */
    public final boolean canHandleIntent(Intent intent) {
        Collection data = AppContext.getApplication().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        Intrinsics.checkNotNullExpressionValue(data, "activities");
        return !data.isEmpty();
    }


    public final Map<String, Object> buildAuthParams(String url, String authCode, Map<String, ?> params) {
        HashMap<String, Object> paramsTemp = new HashMap<>();

        paramsTemp.put("authcode", authCode);
        if (Intrinsics.areEqual(Uri.parse(url).getPath(), "/action/autologin")) {
            // If opt yields null the following check throws, so the autologin path needs a
            // userguid in the user info.
            Object userGuid = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().opt("userguid");
            Intrinsics.checkNotNullExpressionValue(userGuid, "EpointServiceLoader[ICom…getUserInfo()[\"userguid\"]");
            paramsTemp.put("userguid", userGuid);
        }
        if (params != null) {
            paramsTemp.putAll(params);
        }
        return paramsTemp;
    }

    /**
     * Maps entrance types to openers: "0" opens a page without page style, "1" and "2" use the
     * delegator's default URL opening, "3" and "4" use postcard navigation with the owner's
     * context; any other value does nothing.
     */
    public final void openByEntranceType(@NotNull LifecycleOwner lifecycleOwner, @NotNull String router, @NotNull String entranceType) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(router, "router");
        Intrinsics.checkNotNullParameter(entranceType, "entranceType");
        switch (entranceType) {
            case "0":
                openPage(lifecycleOwner, router);
                break;
            case "1":
                wplDelegator.openUrlDefault(lifecycleOwner, router);
                break;
            case "2":
                wplDelegator.openUrlDefault(lifecycleOwner, router);
                break;
            case "3":
                navigateTo(resolveContext(lifecycleOwner), router);
                break;
            case "4":
                navigateTo(resolveContext(lifecycleOwner), router);
                break;
        }
    }

    /**
     * Only the bit with value 2 in mask matters: mask 2 or 3 replaces tabGuid with "", mask 0 or 1
     * keeps it.
     */
    public static Fragment getFragmentWithDefaults(
            PageNavigator navigator, String pageUrl, String tabGuid, int mask, Object marker) {
        if ((mask & 2) != 0) {
            tabGuid = "";
        }
        return navigator.getFragment(pageUrl, tabGuid);
    }

    /**
     * Opens the target of a notice. Both url and className empty: nothing happens. Empty url: the
     * className activity is started from the application context with "noticeTag" "1" and one
     * string extra per extras entry. Otherwise the url goes to the delegator when it is a slide
     * URL or type is "custom"; failing that, a non-empty className wins over the url, and a valid
     * url is opened only when no className is given.
     */
    public static void handleNoticeJump(@NotNull LifecycleOwner lifecycleOwner, @Nullable String url, @Nullable String className, @Nullable String type, @Nullable JsonArray extras) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        if ((url == null) || (url.length() == 0)) {
            if ((className == null) || (className.length() == 0)) {
                return;
            }
        }
        // The notice URL is stored before any branch, including null when only className is set.
        ForcedNoticeManager.INSTANCE.setNoticeUrl(url);
        if (TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(AppContext.getApplication(), Class.forName(className));
                intent.putExtra("noticeTag", "1");
                if (extras != null) {
                    Iterator<JsonElement> it = extras.iterator();
                    while (it.hasNext()) {
                        JsonElement next = it.next();
                        // Each extras entry must be an object with string "name" and "value"
                        // members; {"name":"id","value":"7"} adds extra id = "7".
                        intent.putExtra(next.getAsJsonObject().get("name").getAsString(), next.getAsJsonObject().get("value").getAsString());
                    }
                }
                AppContext.getApplication().startActivity(intent);
                return;
            }
            catch (ClassNotFoundException e) {
                // A missing class is printed and the jump ends without a fallback.
                e.printStackTrace();
                return;
            }
        }
        if (SlideFragmentChecker.INSTANCE.isSlideUrl(url)) {
            wplDelegator.openUrlDefault(lifecycleOwner, url);
        }
        else if (TextUtils.equals("custom", type)) {
            wplDelegator.openUrlDefault(lifecycleOwner, url);
        }
        else if (!TextUtils.isEmpty(className)) {
            try {
                Intent intent = new Intent(AppContext.getApplication(), Class.forName(className));
                intent.putExtra("noticeTag", "1");
                if (extras != null) {
                    Iterator<JsonElement> it = extras.iterator();
                    while (it.hasNext()) {
                        JsonElement next = it.next();
                        intent.putExtra(next.getAsJsonObject().get("name").getAsString(), next.getAsJsonObject().get("value").getAsString());
                    }
                }
                AppContext.getApplication().startActivity(intent);
                return;
            }
            catch (ClassNotFoundException e) {
                e.printStackTrace();
                return;
            }
        }
        else if (URLUtil.isValidUrl(url)) {
            // URLs that URLUtil.isValidUrl rejects are dropped without a toast.
            wplDelegator.openUrlDefault(lifecycleOwner, url);
        }
    }

    public final void openUrlDefault(@NotNull LifecycleOwner lifecycleOwner, @NotNull String url) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(url, "url");
        wplDelegator.openUrlDefault(lifecycleOwner, url);
    }

    public final void openWebPage(@NotNull LifecycleOwner lifecycleOwner, @NotNull String url, boolean showNavigationBar) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(url, "url");
        wplDelegator.openUrlWithFlag(lifecycleOwner, url, showNavigationBar);
    }

    public static void openEntrance(@NotNull LifecycleOwner lifecycleOwner, @NotNull Entrance entrance) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(entrance, "entrance");
        openEntranceWithParams(lifecycleOwner, entrance, null);
    }

    /**
     * Opens an entrance by the first kind it reports: H5, then EPH5, then Android. Only the EPH5
     * branch uses map; the H5 and Android branches use an ApplicationBean's params, and none for
     * other entrances. When the H5 or EPH5 getter returns null nothing opens, and the later kinds
     * are not tried.
     */
    public static void openEntranceWithParams(@NotNull LifecycleOwner lifecycleOwner, @NotNull Entrance entrance, @Nullable Map<String, ?> map) {
        String androidEntrance;
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(entrance, "entrance");
        if (entrance.hasH5Entrance()) {
            String h5Entrance = entrance.getH5Entrance();
            if (h5Entrance != null) {
                Map<String, String> params = null;
                if (entrance instanceof ApplicationBean) {
                    params = ((ApplicationBean) entrance).getParams();
                }
                INSTANCE.openH5Page(lifecycleOwner, h5Entrance, entrance.getGuid(), params);
            }
        }
        else if (entrance.hasEPH5Entrance()) {
            String ePH5Entrance = entrance.getEPH5Entrance();
            if (ePH5Entrance != null) {
                wplDelegator.openPageWithParams(lifecycleOwner, ePH5Entrance, map);
            }
        }
        else if (entrance.hasAndroidEntrance() && (androidEntrance = entrance.getAndroidEntrance()) != null) {
            // The Android entrance string goes through route, so it may be a "/" path, a scheme
            // URL or an activity class name.
            INSTANCE.route(resolveContext(lifecycleOwner), androidEntrance, entrance instanceof ApplicationBean ? ((ApplicationBean) entrance).getParams() : null);
        }
    }

    public final void openH5Page(@NotNull LifecycleOwner lifecycleOwner, @NotNull String pageUrl, @Nullable String appGuid, @Nullable Map<String, ?> map) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(pageUrl, "pageUrl");
        WplDelegator delegator = wplDelegator;
        if (appGuid == null) {
            appGuid = "";
        }
        delegator.openPageWithAppGuid(lifecycleOwner, pageUrl, map, appGuid);
    }

    /**
     * Opens an applet's own page ("h5://appid/..."), as the default URL opening does.
     */
    public final void openNativePage(@NotNull LifecycleOwner lifecycleOwner, @NotNull String pageUrl) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(pageUrl, "pageUrl");
        wplDelegator.openUrlDefault(lifecycleOwner, pageUrl);
    }

    /**
     * Opens a page without pagestyle; openByEntranceType uses it for type "0".
     */
    public static void openPage(@NotNull LifecycleOwner lifecycleOwner, @NotNull String pageUrl) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(pageUrl, "pageUrl");
        PageNavigator pageNavigator = INSTANCE;
        pageNavigator.openStyledPage(lifecycleOwner, pageUrl, false);
    }

    public final void openPageWithMap(@NotNull LifecycleOwner lifecycleOwner, @NotNull String pageUrl, @Nullable Map<String, String> map) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(pageUrl, "pageUrl");
        wplDelegator.openPage(lifecycleOwner, pageUrl, map);
    }

    /**
     * z true adds "pagestyle" "2" to the page params; false sends an empty map, never null.
     */
    public final void openStyledPage(@NotNull LifecycleOwner lifecycleOwner, @NotNull String pageUrl, boolean z) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(pageUrl, "pageUrl");
        HashMap hashMap = new HashMap();
        PageNavigator pageNavigator = INSTANCE;
        if (z) {
            hashMap.put("pagestyle", "2");
        }
        pageNavigator.openPageWithMap(lifecycleOwner, pageUrl, hashMap);
    }

    public final void openPageWithData(@NotNull LifecycleOwner lifecycleOwner, @NotNull String url, @NotNull String path, @NotNull String uriExtraData, boolean showNavigationBar) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(uriExtraData, "uriExtraData");
        wplDelegator.openHtmlPage(lifecycleOwner, url, path, uriExtraData, showNavigationBar);
    }

    public final void openH5App(@NotNull LifecycleOwner lifecycleOwner, @NotNull String appId, @NotNull String path, @NotNull String uriExtraData, boolean showNavigationBar) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(appId, "appId");
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(uriExtraData, "uriExtraData");
        wplDelegator.openHtmlPage(lifecycleOwner, Intrinsics.stringPlus("h5://", appId), path, uriExtraData, showNavigationBar);
    }

    public final void openAppById(@NotNull LifecycleOwner lifecycleOwner, @NotNull String appId, @NotNull String uriExtraData, boolean showNavigation) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(appId, "appId");
        Intrinsics.checkNotNullParameter(uriExtraData, "uriExtraData");
        wplDelegator.openHtmlApp(lifecycleOwner, appId, uriExtraData, showNavigation);
    }

    public static void openApp(@NotNull LifecycleOwner lifecycleOwner, @NotNull String appId, boolean showNavigationBar) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(appId, "appId");
        wplDelegator.openApp(lifecycleOwner, appId, showNavigationBar);
    }

}
