/*
 * Holds parsed page configurations for mini apps in one static map keyed by inside app id. The two
 * static init methods fill it, from a stored file or from raw JSON. The singleton then answers
 * queries for the first page, the page matching a route, the tab bar, and a page's tab index. Most
 * of these queries first validate the stored config, and start teardown of the whole mini app
 * process if it lacks an app id or pages.
 */
package com.qihoo.miniapp.manager;

import android.text.TextUtils;

import com.qihoo.miniapp.model.MiniAppPageModel;
import com.qihoo.miniapp.model.MiniVerType;
import com.qihoo.miniapp.utils.AttachmentStore;
import com.qihoo.miniapp.utils.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MAPageConfigManager {
    /**
     * Shared by the static init methods and the singleton's queries; a later init with the same
     * key replaces the earlier model.
     */
    public static HashMap<String, MiniAppPageModel> mAppPageConfigs = new HashMap<>();

    public static class Builder {
        public static final MAPageConfigManager manager = new MAPageConfigManager();
    }

    public static MAPageConfigManager getInstance() {
        return Builder.manager;
    }

    private MAPageConfigManager() {
    }

    public static MiniAppPageModel initPageConfig(String appId, String cacheDirectory) {
        String json = AttachmentStore.loadAsString(cacheDirectory);
        MiniAppPageModel pageConfig = GsonUtil.GSON.fromJson(json, MiniAppPageModel.class);
        mAppPageConfigs.put(appId, pageConfig);
        return pageConfig;
    }

    public static MiniAppPageModel initDevPageConfig(String config) {
        MiniAppPageModel pageConfig = GsonUtil.GSON.fromJson(config, MiniAppPageModel.class);
        // Development configs are keyed by an id derived from the config's own appId and the
        // develop version type, so the caller passes no key.
        mAppPageConfigs.put(MiniAppUtil.generateInsideAppId(pageConfig.appId, MiniVerType.develop.name()), pageConfig);
        return pageConfig;
    }

    private boolean verifyPageConfig(String appId) {
        MiniAppPageModel current = getMiniAppPageModel(appId);
        if (current == null) {
            return false;
        }
        if (TextUtils.isEmpty(current.appId)) {
            return false;
        }
        return current.pages != null && current.pages.size() > 0;
    }

    private void checkPages(String appId) {
        if (!verifyPageConfig(appId)) {
            // Process exit is only scheduled by this call, so the callers below go on and must
            // cope with a null or empty config.
            MAPageStackManager.getInstance().destroyMiniAppProcess(true);
        }
    }

    public MiniAppPageModel.PageConfig getFirstPageConfig(String appId) {
        checkPages(appId);
        MiniAppPageModel current = getMiniAppPageModel(appId);
        if (current == null || current.pages == null || current.pages.isEmpty()) {
            return null;
        }
        ArrayList<MiniAppPageModel.PageConfig> pages = current.pages;
        return pages.get(0);
    }

    public MiniAppPageModel.PageConfig queryPageConfigWithRoute(String appId, String page) {
        checkPages(appId);

        // An empty PageConfig, not null, comes back when there is no config or no route matches.
        MiniAppPageModel.PageConfig pageConfig = new MiniAppPageModel.PageConfig();
        MiniAppPageModel current = getMiniAppPageModel(appId);
        if (current == null || current.pages == null) {
            return pageConfig;
        }
        ArrayList<MiniAppPageModel.PageConfig> pages = current.pages;
        for (int i = 0, size = pages.size(); i < size; i++) {
            if (pages.get(i) == null) {
                continue;
            }
            // Entries with an empty route are skipped, an empty page matches nothing, and the
            // first matching entry wins.
            if (!TextUtils.isEmpty(page) && !TextUtils.isEmpty(pages.get(i).route)) {
                if (MiniAppUtil.comparesTwoRouteForEquality(page, pages.get(i).route)) {
                    pageConfig = pages.get(i);
                    break;
                }
            }
        }
        return pageConfig;
    }

    public MiniAppPageModel getMiniAppPageModel(String appId) {
        return mAppPageConfigs.get(appId);
    }

    public MiniAppPageModel.TabBar getTabBarConfig(String appId) {
        checkPages(appId);
        MiniAppPageModel current = getMiniAppPageModel(appId);
        return current == null ? null : current.tabBar;
    }

    /**
     * 返回页面在TABBAR中的位置, 不是TABBAR页面时返回-1
     */
    public int getTabBarPositionWithUrl(String appId, String page) {
        MiniAppPageModel.TabBar tabBar = getTabBarConfig(appId);
        if (!TextUtils.isEmpty(page) && tabBar != null) {
            int size = tabBar.list.size();
            for (int i = 0; i < size; i++) {
                // The index follows tabBar.list order, so the first tab whose pagePath matches is
                // reported; e.g. a match on the third entry returns 2.
                if (MiniAppUtil.comparesTwoRouteForEquality(page, tabBar.list.get(i).pagePath)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
