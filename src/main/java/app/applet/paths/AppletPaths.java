package app.applet.paths;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.ejs.midevik.bean.PluginJsonBean;
import com.google.gson.Gson;

import app.common.AppContext;
import app.common.file.FileDeleteUtil;

import java.io.File;

/**
 * The folders of one offline H5 applet on the device: the installed package (its plugin.json and
 * pages) and, beside it, a newer package unpacked in the background that waits to replace it.
 * A debug applet keeps its own folders, apart from the released one.
 */
public class AppletPaths {

    public static final String PLUGIN_JSON = "plugin.json";
    public static final String DEFAULT_INDEX = "index.html";

    public final String appId;
    public final boolean debug;

    @Nullable
    private PluginJsonBean pluginJson;

    public AppletPaths(String appId, boolean debug) {
        this.appId = appId == null ? "" : appId;
        this.debug = debug;
    }

    /** The folder that holds every offline applet. */
    public static File rootDir() {
        return new File(AppContext.get().getFilesDir(), "epth5");
    }

    /** The installed package of the applet. */
    public File getPluginDir() {
        return new File(rootDir(), appId + (debug ? "_debug" : ""));
    }

    /** Where a downloaded package is unpacked before it replaces the installed one. */
    public File getUnzipDir() {
        return new File(rootDir(), appId + (debug ? "_debug" : "") + "_unzip");
    }

    public boolean hasLocalPlugin() {
        return getPluginDir().exists();
    }

    /** The installed package's plugin.json, read once and kept until {@link #clearCache()}. */
    @Nullable
    public synchronized PluginJsonBean getPluginJson() {
        if (pluginJson == null) {
            pluginJson = readPluginJson(getPluginDir());
        }
        return pluginJson;
    }

    /** Forgets the plugin.json read before, so that the next read sees a replaced package. */
    public synchronized void clearCache() {
        pluginJson = null;
    }

    /** The installed package is there with its plugin.json. */
    public boolean isLocalPlugin() {
        return getPluginJson() != null;
    }

    public boolean isAvailable() {
        return isLocalPlugin();
    }

    /**
     * A released applet is updated in the background while its installed copy opens; a debug
     * applet is always downloaded anew.
     */
    public boolean isUpdateEnabled() {
        return !debug;
    }

    /** The installed copy runs while a newer package waits to replace it. */
    public boolean isOnlineMode() {
        return isLocalPlugin() && hasPendingUpdate();
    }

    /** A package unpacked in the background waits beside the installed one. */
    public boolean hasPendingUpdate() {
        return new File(getUnzipDir(), PLUGIN_JSON).isFile();
    }

    /** Puts the waiting package in place of the installed one. */
    public synchronized boolean applyPendingUpdate() {
        if (!hasPendingUpdate()) {
            return false;
        }
        File pluginDir = getPluginDir();
        FileDeleteUtil.delete(pluginDir);
        boolean moved = getUnzipDir().renameTo(pluginDir);
        clearCache();
        return moved;
    }

    /** The local path of the page the applet bean opens, or "" when no package is installed. */
    @NonNull
    public String getIndexPath(@Nullable Epth5Bean bean) {
        PluginJsonBean json = getPluginJson();
        if (json == null) {
            return "";
        }
        String page = null;
        if (bean != null && !TextUtils.isEmpty(bean.path)) {
            page = bean.path;
        } else if (bean != null && bean.epth5UriBean != null) {
            page = pagePart(bean.epth5UriBean.getIndexPage());
        }
        if (TextUtils.isEmpty(page)) {
            page = pagePart(json.getIndexURL());
        }
        if (TextUtils.isEmpty(page)) {
            page = DEFAULT_INDEX;
        }
        while (page.startsWith("/")) {
            page = page.substring(1);
        }
        String path = getPluginDir().getAbsolutePath() + "/" + page;
        if (bean != null && !TextUtils.isEmpty(bean.extraData)) {
            path += (path.contains("?") ? "&" : "?") + bean.extraData;
        }
        return path;
    }

    /** The path of the page to load, as the presenters build it from the applet bean. */
    @NonNull
    public String buildPath(@Nullable Epth5Bean bean) {
        return getIndexPath(bean);
    }

    /** The page of an address inside the package: "h5://appid/a.html?x=1" gives "a.html?x=1". */
    @Nullable
    private static String pagePart(@Nullable String page) {
        if (page == null || !page.startsWith(Epth5UriBean.SCHEME)) {
            return page;
        }
        String rest = page.substring(Epth5UriBean.SCHEME.length());
        for (int i = 0; i < rest.length(); i++) {
            char c = rest.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                return rest.substring(i);
            }
        }
        return "";
    }

    @Nullable
    private static PluginJsonBean readPluginJson(File dir) {
        File file = new File(dir, PLUGIN_JSON);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new Gson().fromJson(FileDeleteUtil.readText(file), PluginJsonBean.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
