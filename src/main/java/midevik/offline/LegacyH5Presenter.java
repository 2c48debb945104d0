package midevik.offline;

import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.ejs.midevik.bean.PluginJsonBean;
import com.quaralia.ejs.midevik.view.OfflineH5Fragment;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.google.gson.Gson;

import app.common.AppContext;
import app.common.file.FileDeleteUtil;
import app.common.util.NumberUtils;
import ejs.base.AuthLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

@Deprecated
public class LegacyH5Presenter extends AuthLogger {

    public Gson gson;
    public Epth5Bean epth5Bean;
    public final OfflineH5Fragment fragment;

    public LegacyH5Presenter(OfflineH5Fragment ejsFragment, EJSBean bean, Epth5Bean epth5Bean, EJSWebView ejsWebView) {
        super(ejsFragment, bean, ejsWebView);
        gson = new Gson();
        jsBridgeAuth.setAuthSuccess(true);
        this.epth5Bean = epth5Bean;
        fragment = ejsFragment;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        reportMiniPageResume();
    }

    @Override
    public void onPageCreated() {
        if (visible && created) {
            if (logger.isEnabled("OnPageCreated")) {
                logger.reportPageCreated();
            }
        }
    }

    public int readPluginFromAssets() {
        try {
            String indexPage = epth5Bean.epth5UriBean.getIndexPage();
            String assetsPath = Uri.parse(indexPage).getHost() + "/plugin.json";
            AssetManager assetManager = AppContext.get().getResources().getAssets();
            try (InputStream is = assetManager.open(assetsPath);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                return parsePluginJson(stringBuilder);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int readPluginFromFile() {
        try {
            String indexPage = epth5Bean.epth5UriBean.getIndexPage();
            String filePath = NumberUtils.trimPrefix(indexPage, "local://");
            File index = new File(filePath);
            if(index.exists()){
                File pluginFile = null;
                File dir = index.getParentFile();
                do{
                    pluginFile = new File(dir,"plugin.json");
                    dir = dir.getParentFile();
                } while (!pluginFile.exists() && dir.canRead());

                if(pluginFile.exists()){
                    String pluginTxt = FileDeleteUtil.readText(pluginFile);
                    return parsePluginJson(pluginTxt);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return -1;
    }

    public void load() {
        loadPlugin();
    }

    /**
     * Returns after the first source whose plugin.json parses. The asset page is loaded under
     * "android_asset/" and the file page by its own path; every other outcome, including
     * exceptions, ends in status 3.
     */
    public void loadPlugin() {
        try {
            if (readPluginFromAssets() == 1) {
                String indexPage = epth5Bean.epth5UriBean.getIndexPage();
                String path = "android_asset/" + NumberUtils.trimPrefix(
                        NumberUtils.trimPrefix(indexPage, "local://"), "/");
                loadPath(path);
                return;
            }
            if(readPluginFromFile() == 1){
                String indexPage = epth5Bean.epth5UriBean.getIndexPage();
                String path = NumberUtils.trimPrefix(
                        NumberUtils.trimPrefix(indexPage, "local://"), "/");
                loadPath(path);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragment.getPageControl().getStatusPage().showStatus(3);
    }

    public final void loadWebUrl(String url) {
        webView.loadUrl(url);
    }

    public int parsePluginJson(@NonNull CharSequence pluginJsonText) {
        try {
            PluginJsonBean bean = gson.fromJson(pluginJsonText.toString(), PluginJsonBean.class);
            //查看文本内容格式是否正确
            if (bean != null) {
                String indexURL = bean.getIndexURL();
                Uri uri = Uri.parse(indexURL);
                String query = uri.getQuery();
                String directPage = uri.getPath();
                if (!TextUtils.isEmpty(query)) {
                    directPage = directPage + "?" + query;
                }
                if (TextUtils.isEmpty(epth5Bean.epth5UriBean.getIndexPage())) {
                    epth5Bean.epth5UriBean.setIndexPage(directPage);
                }
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void loadPath(String path) {
        // extraData is appended as a query, using '&' or '?' depending on path.
        if (!TextUtils.isEmpty(epth5Bean.extraData)) {
            if (path.contains("?")) {
                path = path + "&" + epth5Bean.extraData;
            } else {
                path = path + "?" + epth5Bean.extraData;
            }
        }
        if (webView != null) {
            loadWebUrl("file:///" + path);
        }
    }

    public void reportMiniPageResume() {
        if (visible && resumed) {
            if (logger.isEnabled("OnMiniPageResume")) {
                logger.reportMiniPageResume();
            }
        }
    }

    @Override
    public void handleBack() {
        if (backHandled) {
            backHandled = false;
        } else {
            super.handleBack();
        }
    }

    @Override
    public void startLoading() {
        // A missing bean or URL shows status 0. A parsed page URL replaces any uri bean already
        // set; when parsing fails, an existing one is kept and still loaded.
        if (bean == null || bean.pageUrl == null) {
            ejsFragment.getPageControl().getStatusPage().showStatus(0);
        } else {
            if (epth5Bean == null) {
                epth5Bean = new Epth5Bean();
            }
            Epth5UriBean uriBean = Epth5UriBean.parse(bean.pageUrl);
            if (uriBean != null) {
                epth5Bean.epth5UriBean = uriBean;
            }
            if (epth5Bean.epth5UriBean != null) {
                load();
            } else {
                loadDirect(bean.pageUrl);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reportMiniPageResume();
    }
}
