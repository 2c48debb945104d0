package com.qihoo.miniapp.manager;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.qihoo.miniapp.QHMiniApp;
import com.qihoo.miniapp.http.HttpManager;
import com.qihoo.miniapp.http.UrlUtil;
import com.qihoo.miniapp.model.MALaunchConfig;
import com.qihoo.miniapp.model.MiniAppConstant;
import com.qihoo.miniapp.model.MiniVerType;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

public class MiniAppUtil {

    public static final String JAVASCRIPT_FROM_BUTTON = "button";
    public static final String JAVASCRIPT_FROM_MENU = "menu";
    public static final String onShareAppMessage = "typeof onShareAppMessage === 'function'";
    public static final String JAVASCRIPT_ON_SHAREAPPMESSAGE = "javascript:onShareAppMessage('%s')";
    public static final String JAVASCRIPT_VALUE_FALSE = "false";
    /**
     * The two slots are the HTTP base URL and the fid, filled by getDownloadFileUrl.
     */
    public static String download_file_url2 = "%s/file/get?fid=%s";

    /**
     * Part before the last underscore: "abc_trial" gives "abc". Empty input gives "".
     */
    public static String parseOriginalAppIdFromInside(String insideAppId) {
        if (TextUtils.isEmpty(insideAppId)) return "";
        int index = insideAppId.lastIndexOf('_');
        return index < 0 ? insideAppId : insideAppId.substring(0, index);
    }

    /**
     * Returns the part after the last underscore in the id. Empty input defaults to develop, while
     * generateInsideAppId defaults to release.
     */
    public static String parseMiniVerTypeFromInside(String insideAppId) {
        if (TextUtils.isEmpty(insideAppId)) return MiniVerType.develop.name();
        // An id without an underscore gives lastIndexOf -1, so the whole string comes back: "abc"
        // gives "abc".
        return insideAppId.substring(insideAppId.lastIndexOf('_') + 1);
    }

    public static String generateAppQrCodeContent(String insideAppId, String path) {
        String originAppId = parseOriginalAppIdFromInside(insideAppId);
        String verType = parseMiniVerTypeFromInside(insideAppId);
        // The original id, version type and path follow the configured QR host in that order, and
        // the path is inserted as given.
        return String.format("%1$s?app_id=%2$s&version_type=%3$s&path=%4$s",
                QHMiniApp.getInstance().getConfig().qrCodeHost(), originAppId, verType, path);
    }

    public static boolean equalRoutes(String route1, String route2) {
        // Both routes get a leading slash first, so "a/b" equals "/a/b" and null equals "".
        String route1CopyFirst = getPathWithStartSlash(route1);
        String route1CopySecond = getPathWithStartSlash(route2);
        if (TextUtils.equals(route1CopyFirst, route1CopySecond)) {
            return true;
        }
        return false;
    }

    public static boolean comparesTwoRouteForEquality(String currentRoute, String targetRoute) {
        String current = getPathWithStartSlash(currentRoute);
        String target = getPathWithStartSlash(targetRoute);

        if (current.equalsIgnoreCase(targetRoute)) return true;
        // Falls back to comparing the routes without query strings, ignoring case: "/p?x=1"
        // matches "p?y=2" because both reduce to "/p".
        if (getOriginalRoute(current).equalsIgnoreCase(getOriginalRoute(target))) return true;
        return false;
    }

    public static String getOriginalRoute(String route) {
        // Keeps only the part before the first "?": "/p?x=1&y=2" gives "/p". Null and empty input
        // come back unchanged.
        if (TextUtils.isEmpty(route)) return route;
        if (route.contains("?")) {
            int indexOf = route.indexOf("?");
            return route.substring(0, indexOf);
        }
        return route;
    }

    public static String getPathWithStartSlash(String path) {
        if (TextUtils.isEmpty(path)) return "";
        if (!path.startsWith("/")) {
            return "/" + path;
        } else {
            return path;
        }
    }

    public static String getMiniAppLibDownloadPath(String libName, String suffix) {
        // Example: libName "core" and suffix "zip" give APP_ROOT_PATH, a separator, then
        // "core.zip".
        String libPath = MiniAppConstant.APP_ROOT_PATH + File.separator + libName + "." + suffix;
        return libPath;
    }

    public static String getImgUrlFromFidOrUrl(String fid, String defaultUrl) {
        if (!TextUtils.isEmpty(fid)) {
            return getDownloadFileUrl(fid);
        }
        return defaultUrl;
    }

    public static String getDownloadFileUrl(String fid) {
        return String.format(download_file_url2, HttpManager.get().getHttpNetUrl(), fid);
    }

    public static String getAppendImagePath(String rootImagePath, String relativeImagePath) {
        // An empty root gives "" whatever the relative path is; an empty relative path gives the
        // root alone.
        if (TextUtils.isEmpty(rootImagePath)) return "";
        StringBuilder imagePath = new StringBuilder(rootImagePath);
        if (!TextUtils.isEmpty(relativeImagePath)) {
            // A leading slash is kept instead of adding another, so "/r" with "/i.png" and "/r"
            // with "i.png" both give "/r/i.png".
            if (relativeImagePath.startsWith("/")) {
                imagePath.append(relativeImagePath);
            } else {
                imagePath.append(File.separator);
                imagePath.append(relativeImagePath);
            }
        }
        return imagePath.toString();
    }

    // Every fid is currently treated as valid
    public static boolean checkFid(String fid) {
        return true;
    }

    public static String transformFidToUrl(String fid) {
        if (TextUtils.isEmpty(fid)) {
            return "";
        }
        // Strings that UrlUtil accepts as HTTP URLs pass through; anything else is treated as a
        // fid and becomes a download URL.
        if (UrlUtil.checkHttpUrl(fid)) {
            return fid;
        } else {
            if (checkFid(fid)) {
                return getDownloadFileUrl(fid);
            }
            return "";
        }
    }

    /**
     * exeOnShareAppMessage passes the raw script result to the String overload, and
     * isExistFunction passes a presence flag to the boolean overload.
     */
    public interface Call {
        void callBack(String result);
        void callBack(boolean result);
    }

    public static void exeOnShareAppMessage(WebView mWebView, String from, Call cb) {
        // Example: from "menu" runs javascript:onShareAppMessage('menu'). The callback gets the
        // script result later, and a null cb drops it.
        mWebView.evaluateJavascript(String.format(JAVASCRIPT_ON_SHAREAPPMESSAGE, from), result -> {
            if (cb != null) {
                cb.callBack(result);
            }
        });
    }

    public static void isExistFunction(WebView mWebView, String function, Call cb) {
        mWebView.evaluateJavascript(function, result -> {
            if (cb != null) {
                // Only the exact result "false" reports absence; any other result, null included,
                // reports true.
                if (TextUtils.equals(result, "false")) {
                    cb.callBack(false);
                } else {
                    cb.callBack(true);
                }
            }
        });
    }

    public static String getCurrentAppHtmlPath(String insideAppId) {
        String currentAppHtmlPath;
        if (isDevelopTypeMiniApp(insideAppId)) {
            currentAppHtmlPath = MiniAppDevelopManager.getDevelopAppPageHtmlPath();
        } else {
            currentAppHtmlPath = String.format("file://%s", MiniAppDownloadManager.getInstance().getMiniAppAppHtmlPath(insideAppId));
        }
        return currentAppHtmlPath;
    }

    public static boolean isDevelopTypeMiniApp(String insideAppId) {
        String verType = MiniAppUtil.parseMiniVerTypeFromInside(insideAppId);
        // 是开发版本的小程序
        return MiniVerType.develop.name().equals(verType);
    }

    public static boolean isTrialTypeMiniApp(String insideAppId) {
        String verType = MiniAppUtil.parseMiniVerTypeFromInside(insideAppId);
        // 是体验版本的小程序
        return MiniVerType.trial.name().equals(verType);
    }

    public static boolean isReleaseTypeMiniApp(String insideAppId) {
        String verType = MiniAppUtil.parseMiniVerTypeFromInside(insideAppId);
        // 是线上版本的小程序
        return MiniVerType.release.name().equals(verType);
    }

    public static String getCurrentPageHtmlPath(String insideAppId, String pagePath) {
        String currentPageHtmlPath;
        if (isDevelopTypeMiniApp(insideAppId)) {
            if (TextUtils.isEmpty(pagePath)) {
                currentPageHtmlPath = MiniAppDevelopManager.getDevelopPagePageHtmlPath();
            } else {
                // The page path becomes a hash fragment: "pages/a" and "/pages/a" both give the
                // base plus "#/pages/a"; an empty path leaves the base as it is.
                if (pagePath.startsWith("/")) {
                    currentPageHtmlPath = MiniAppDevelopManager.getDevelopPagePageHtmlPath() + "#" + pagePath;
                } else {
                    currentPageHtmlPath = MiniAppDevelopManager.getDevelopPagePageHtmlPath() + "#/" + pagePath;
                }
            }
        } else {
            String currentPageHtml = String.format("file://%s",  MiniAppDownloadManager.getInstance().getMiniAppPagePath(insideAppId));
            if (TextUtils.isEmpty(pagePath)) {
                currentPageHtmlPath = currentPageHtml;
            } else {
                if (pagePath.startsWith("/")) {
                    currentPageHtmlPath = currentPageHtml + "#" + pagePath;
                } else {
                    currentPageHtmlPath = currentPageHtml + "#/" + pagePath;
                }
            }

        }
        return currentPageHtmlPath;
    }

    // 讲一个模糊的类型转换成一个具体的肯定的类型
    // 如 develop 则为 com.qihoo.miniapp_123_develop
    @SuppressLint("DefaultLocale")
    public static String generateInsideAppId(String originalAppId, String verType) {
        // ("abc", null) gives "abc_release", while an empty original id gives "" whatever the
        // type.
        if (TextUtils.isEmpty(verType)) verType = MiniVerType.release.name();
        return TextUtils.isEmpty(originalAppId) ? "" : String.format("%1$s_%2$s", originalAppId, verType);
    }

    public static boolean verifyEnvVersion(String miniVerType) {
        if (TextUtils.isEmpty(miniVerType)) {
            return false;
        }
        // valueOf throws IllegalArgumentException for any name that is not a MiniVerType constant,
        // so unknown strings return false here.
        MiniVerType type;
        try {
            type = MiniVerType.valueOf(miniVerType);
        } catch (IllegalArgumentException e) {
            return false;
        }
        // Matching is case-sensitive, so "Release" already fails at valueOf; any other constant
        // falls through to false.
        switch (type) {
            case develop:
            case trial:
            case release:
                return true;
        }
        return false;
    }

    // Returns true when any required launch field is missing
    public static boolean verifyLaunchConfig(MALaunchConfig launchConfig) {
        // launchConfig must be non-null; the fid, app name and logo fid must each be non-empty.
        if (TextUtils.isEmpty(launchConfig.getFid()) ||
                TextUtils.isEmpty(launchConfig.getAppName()) ||
                TextUtils.isEmpty(launchConfig.getLogoFid())
        ) {
            return true;
        }
        return false;
    }
}
