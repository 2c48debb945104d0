/*
 * Drives an applet page in a web view from its stored detail and its server-side detail.
 * startLoading parses the page URL into epth5Bean, and initLoader builds the AppletPaths and
 * AppletUpdater that every later load step dereferences. subscribeDetail first applies the locally
 * stored detail, then fetches the server detail, runs it through the updater and handles the
 * outcome in subscribeLoadResult. The updateRequired flag, taken from the local detail, decides
 * which step loads the page: when it is true, applyDetail loads the page from the local detail at
 * once; when it is false, onLoadResult loads it after the update. Subscriptions are collected in
 * disposables and dropped in releaseResources.
 */
package midevik.offline;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5DetailBean;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;
import com.quaralia.ejs.midevik.bean.PluginJsonBean;
import com.quaralia.ejs.midevik.view.OfflineEjsFragment;
import com.quaralia.ejs.h5applets.bean.NavStyleConfig;
import com.quaralia.ejs.view.webview.EJSWebView;

import app.common.AppContext;
import app.net.api.ApiResult;
import app.auth.network.RxTransformers;
import lib.common.core.frame.device.ScreenUtils;
import ejs.base.AuthLogger;
import app.applet.paths.AppletPaths;
import app.lib.module.storage.store.EpthDetailStore;
import applet.update.AppletUpdater;
import app.exception.ServerException;
import app.log.LogTags;
import app.router2.Router;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.Map;

public class Epth5Presenter extends AuthLogger implements Epth5Provider {
    public AppletUpdater detailLoader;
    /**
     * Set after each failed subscription to whether ScreenUtils reports network type -1.
     */
    public boolean networkError;
    /**
     * Written by createLocalDetail on an io thread and read on the main thread by applyDetail and
     * the result handlers, so it is volatile. When it is true, the page is shown from the local
     * detail and server results only report errors.
     */
    public volatile boolean updateRequired;
    public Epth5Bean epth5Bean;
    public NavStyleConfig navStyle;
    public final OfflineEjsFragment fragment;
    public CompositeDisposable disposables;
    /**
     * Becomes true once loadPageUrl hands a URL to the web view, and loadDetail resets it.
     * applyDetail reads it so that retryLoad runs only while nothing has been loaded.
     */
    public boolean urlLoaded;
    /**
     * Passed to AppletUpdater.fetchDetail. It is false here, and OfflinePresenter sets it to true.
     */
    public boolean offline;

    public AppletPaths configManager;


    public Epth5Presenter(OfflineEjsFragment ejsFragment, EJSBean bean, Epth5Bean epth5Bean, EJSWebView ejsWebView) {
        super(ejsFragment, bean, ejsWebView);
        disposables = new CompositeDisposable();
        urlLoaded = false;
        updateRequired = false;
        this.epth5Bean = epth5Bean;
        fragment = ejsFragment;
        offline = false;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        reportMiniPageResume();
    }

    @Override
    public void onPageCreated() {
        // Reports creation only when the page is both visible and created, and the logger has the
        // event enabled.
        if (visible && created) {
            if (logger.isEnabled("OnPageCreated")) {
                logger.reportPageCreated();
            }
        }
    }

    /**
     * Creates epth5Bean if it is missing and keeps any epth5UriBean already set, parsing url only
     * when none is set. configManager and detailLoader are created only when a uri bean is
     * available, and the load methods dereference both.
     */
    public void initLoader(String url) {
        if (epth5Bean == null) {
            epth5Bean = new Epth5Bean();
        }
        if (epth5Bean.epth5UriBean == null) {
            Epth5UriBean uriBean = Epth5UriBean.parse(url);
            if (uriBean != null) {
                epth5Bean.epth5UriBean = uriBean;
            }
        }
        if (epth5Bean.epth5UriBean != null) {
            configManager = new AppletPaths(getAppid(),epth5Bean.epth5UriBean.isDebug());
            detailLoader = new AppletUpdater(getAppid(), epth5Bean.epth5UriBean
                .isDebug(),configManager);
            // Both listeners post to the UI thread through the activity, and an update is dropped
            // while the fragment has no activity. Status 3 shows the loading view and any other
            // status hides it.
            detailLoader.setStatusListener((status, progress) -> {
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> fragment.setLoadingVisible(status == 3));
                }
            });
            detailLoader.addProgressListener(progress -> {
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> fragment.setLoadingProgress(progress));
                }
            });
        }
    }

    /**
     * Reload path that skips the local detail. Resetting urlLoaded and updateRequired makes
     * applyDetail store the server detail and call retryLoad, and makes onLoadResult load the
     * page. It uses processUpdateSimple instead of processUpdate, and a null fetch hides the nav
     * bar.
     */
    public void loadDetail() {
        urlLoaded = false;
        updateRequired = false;
        Observable<IEpth5DetailBean> fetchServerDetail = fetchServerDetail();
        if (fetchServerDetail != null) {
            Observable<ApiResult<? extends IEpth5DetailBean, Void>> observable = detailLoader.processUpdateSimple(fetchServerDetail);
            subscribeLoadResult(observable);
        } else {
            fragment.hideNavBar();
        }
    }

    public AppletPaths getConfigManager() {
        return configManager;
    }


    /**
     * Emits once when subscribed. On an io thread it loads the stored detail for this app id and
     * debug flag, using an empty Epth5DetailBean when nothing is stored, and sets updateRequired.
     * It then applies the detail on the main thread.
     */
    public Observable<IEpth5DetailBean> createLocalDetail() {
        return Observable.just(1)
                .map(new Function<Integer, IEpth5DetailBean>() {
                    @Override
                    public IEpth5DetailBean apply(Integer integer) {
                        IEpth5DetailBean detail = EpthDetailStore.getInstance(getAppid(), isDebug()).load();
                        if (detail == null) {
                            detail = new Epth5DetailBean();
                        }
                        return detail;
                    }
                })
                .map(new Function<IEpth5DetailBean, IEpth5DetailBean>() {
                    @Override
                    public IEpth5DetailBean apply(IEpth5DetailBean detail) {
                        // For a local plugin with updates enabled, or in online mode,
                        // updateRequired becomes the negation of detail.updateNow(). In any other
                        // mode it keeps its current value, which is false after construction or
                        // loadDetail.
                        if (configManager.isLocalPlugin()&& configManager.isUpdateEnabled()) {
                            updateRequired = !detail.updateNow();
                        }
                        if (configManager.isOnlineMode()) {
                            updateRequired = !detail.updateNow();
                        }
                        return detail;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<IEpth5DetailBean, IEpth5DetailBean>() {
                    @Override
                    public IEpth5DetailBean apply(IEpth5DetailBean detail) {
                        applyDetail(detail, false);
                        return detail;
                    }
                });
    }

    @Nullable
    public Observable<IEpth5DetailBean> fetchServerDetail() {
        Observable<BaseData<IEpth5DetailBean>> serverDetail = detailLoader.fetchDetail(offline, epth5Bean);
        if (serverDetail != null) {
            return serverDetail
                    .compose(RxTransformers.<BaseData<IEpth5DetailBean>>defaultTransformer())
                    .map(new Function<BaseData<IEpth5DetailBean>, IEpth5DetailBean>() {
                        @Override
                        public IEpth5DetailBean apply(BaseData<IEpth5DetailBean> detailBaseData) throws Exception {
                            BaseData.StatusBean status = detailBaseData.getStatus();
                            if (status != null) {
                                int code = status.getCode();
                                // Status codes 1 and 200 count as success. Any other code, or a
                                // missing status (reported as -1), fails the stream with a
                                // ServerException carrying that code.
                                if (code != 1 && code != 200) {
                                    throw new ServerException(code, status.getText());
                                }
                            } else {
                                throw new ServerException(-1, AppContext.get().getString(R.string.midevik_load_server_error));
                            }
                            IEpth5DetailBean detail = detailBaseData.getCustom();
                            // A detail whose download URL is not http or https is rejected before
                            // it is saved.
                            if (!URLUtil.isNetworkUrl(detail.getDownloadUrl())) {
                                throw new ServerException(-1, AppContext.get().getString(R.string.midevik_load_server_download_url_error));
                            }
                            saveDetail(detail);
                            return detail;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<IEpth5DetailBean, IEpth5DetailBean>() {
                        @Override
                        public IEpth5DetailBean apply(IEpth5DetailBean detail) {
                            applyDetail(detail, true);
                            return detail;
                        }
                    });
        } else {
            return null;
        }
    }

    public AppletUpdater getDetailLoader() {
        return detailLoader;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isUrlLoaded() {
        return urlLoaded;
    }

    public boolean isDebug() {
        // Defaults to true when no applet bean is set, which also selects the debug store in
        // createLocalDetail and saveDetail.
        if (epth5Bean != null) {
            return epth5Bean.isDebug();
        } else {
            return true;
        }
    }

    @Override
    public Epth5Bean getEpth5Bean() {
        return epth5Bean;
    }

    @Override
    public String getAppid() {
        String appid = "";
        if (epth5Bean != null) {
            appid = epth5Bean.getAppid();
        }
        return appid;
    }

    @Override
    public void handleBack() {
        // A pending backHandled flag swallows one back event and is then cleared; otherwise the
        // default handling runs.
        if (backHandled) {
            backHandled = false;
        } else {
            super.handleBack();
        }
    }

    public void startDetailLoad() {
        subscribeDetail();
    }

    /**
     * The server fetch starts only after the local detail has been applied, so updateRequired is
     * already set when applyDetail and the result handlers see the server outcome. A failure in
     * the local step stops the chain and only records networkError.
     */
    public void subscribeDetail() {
        Disposable disposable = createLocalDetail().subscribe(new Consumer<IEpth5DetailBean>() {
            @Override
            public void accept(IEpth5DetailBean detail) throws Exception {
                Observable<IEpth5DetailBean> fetchServerDetail = fetchServerDetail();
                if (fetchServerDetail != null) {
                    Observable<ApiResult<? extends IEpth5DetailBean, Void>> observable = detailLoader.processUpdate(fetchServerDetail);
                    subscribeLoadResult(observable);
                } else {
                    fragment.hideNavBar();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                networkError = ScreenUtils.getNetworkType(AppContext.get()) == -1;
                throwable.printStackTrace();
            }
        });
        disposables.add(disposable);
    }

    /**
     * Marks the page as loaded right after handing the URL to the web view. When the plugin
     * window's navigationBarLayoutFromStatusBar is "auto", the fragment reserves status bar space
     * ("1") and applies the padding.
     */
    public void loadPageUrl(String url) {
        webView.loadUrl(url);
        urlLoaded = true;
        PluginJsonBean pluginJson = getConfigManager() != null ? getConfigManager().getPluginJson() : null;
        if (pluginJson != null && pluginJson.getWindow() != null) {
            String navType = pluginJson.getWindow().getNavigationBarLayoutFromStatusBar();
            if (TextUtils.equals("auto", navType)) {
                if (fragment != null) {
                    fragment.reserveStatusBar = "1";
                    fragment.applyStatusBarPadding(true);
                }
            }
        }

    }

    @WorkerThread
    public void saveDetail(@NonNull IEpth5DetailBean detail) {
        epth5Bean.epth5Detail = detail;
        EpthDetailStore.saveDetail(detail, isDebug());
        HashMap<String, String> params = detail.getParams();
        LogTags.i("ejs", () -> "接口获取到的小程序详情:");
        LogTags.d("ejs", new DetailBeanInvoker(detail));
        if (params != null && !params.isEmpty()) {
            EpthDetailStore.getInstance(getAppid(), isDebug()).putParams(params);
        }
    }

    public static Object passThrough(IEpth5DetailBean bean) {
        return bean;
    }

    @MainThread
    public void applyDetail(@NonNull IEpth5DetailBean detail, boolean isServerResponse) {
        // With updateRequired set, the local pass stores the detail and loads the page from
        // config, while both passes stop loading and show the nav bar. Without it, the detail is
        // only stored, and retryLoad runs only while no URL has been loaded; onLoadResult loads
        // the page later.
        if (updateRequired) {
            fragment.stopLoading();
            fragment.showNavBar();
            if (!isServerResponse) {
                epth5Bean.epth5Detail = detail;
                fragment.setDetailInfo(detail);
                loadFromConfig();
            }
        } else {
            epth5Bean.epth5Detail = detail;
            if (!urlLoaded) {
                fragment.retryLoad();
                fragment.setDetailInfo(detail);
            }
        }

        // A detail with a non-empty appguid triggers a write to the local operation provider, with
        // the appguid as the log and type "1". This happens on both the local pass and the server
        // pass.
        if (!TextUtils.isEmpty(detail.getAppguid())) {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("method", "write"); // 写操作
            paramMap.put("log", detail.getAppguid());
            paramMap.put("type", "1");
            Router.getInstance().routeByPath(AppContext.get(), "dailyrecords.provider.localOperation", paramMap, null);
        }
    }

    public void subscribeLoadResult(Observable<ApiResult<? extends IEpth5DetailBean, Void>> observable) {
        // pluginJson is captured before the update runs, so the minimum-version check uses the
        // package config present at subscription time; when there is none, the check is skipped.
        final PluginJsonBean pluginJson = configManager.getPluginJson();
        Disposable disposable = observable.map(new Function<ApiResult<? extends IEpth5DetailBean, Void>, ApiResult<? extends IEpth5DetailBean, Void>>() {
            @Override
            public ApiResult<? extends IEpth5DetailBean, Void> apply(ApiResult<? extends IEpth5DetailBean, Void> result2) {
                if (!result2.isSuccess()) {
                    return result2;
                }
                if (pluginJson != null) {
                    // A successful result whose plugin fails isMinVersionSatisfied is turned into
                    // error -11 with the incompatible-version message.
                    if (!detailLoader.isMinVersionSatisfied(pluginJson)) {
                        result2.setError(-11, AppContext.get().getString(R.string.midevik_ejs_version_incompatible), null);
                    }
                }
                return result2;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult<? extends IEpth5DetailBean, Void>>() {
            @Override
            public void accept(ApiResult<? extends IEpth5DetailBean, Void> result2) throws Exception {
                // A failed result is thrown as a ServerException. RxJava passes an exception
                // thrown from the success consumer on to the error consumer below.
                if (!result2.isSuccess()) {
                    throw new ServerException(result2.code, result2.message, (Object) result2.data);
                }
                onLoadResult(result2);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // With updateRequired set, the page is already shown from local data, so only
                // codes 1008 and -11 are shown as errors; otherwise every code is shown.
                if (throwable instanceof ServerException) {
                    int code = ((ServerException) throwable).getCode();
                    if (updateRequired) {
                        if (code == 1008 || code == -11) {
                            fragment.showLoadError(code);
                        }
                    } else {
                        fragment.showLoadError(code);
                    }
                } else {
                    // Other errors with updateRequired false fall back to the installed package:
                    // onLoadResult(null) loads it when a plugin config exists, and otherwise the
                    // nav bar is hidden. With updateRequired true, nothing is shown.
                    if (!updateRequired) {
                        if (pluginJson == null) {
                            fragment.hideNavBar();
                        } else {
                            onLoadResult(null);
                        }
                    }
                }
                networkError = ScreenUtils.getNetworkType(AppContext.get()) == -1;
                throwable.printStackTrace();
            }
        });
        disposables.add(disposable);
    }

    public void onLoadResult(ApiResult<? extends IEpth5DetailBean, Void> result) {
        // applyDetail already loaded the page from the local detail when updateRequired is set, so
        // this only loads when the flag is false. result is not read here and may be null.
        if (!updateRequired) {
            loadFromConfig();
        }
    }

    public void setUrlLoaded(boolean urlLoaded) {
        this.urlLoaded = urlLoaded;
    }

    public void loadLocalPage(String from) {
        if (webView != null) {
            if (!TextUtils.isEmpty(from)) {
                String indexHtmlPath = StringsKt.trimStart(from,'/');
                indexHtmlPath = "file:///" + indexHtmlPath;
                PluginJsonBean pluginJson = configManager.getPluginJson();
                if (pluginJson != null) {
                    // 更新导航栏状态
                    PluginJsonBean.WindowConfig window = pluginJson.getWindow();
                    epth5Bean.navStyleConfig = NavStyleConfig.from(window);
                    navStyle = epth5Bean.navStyleConfig.copy();
                    fragment.applyNavStyle();
                    fragment.setNavStyle(navStyle);
                }
                loadPageUrl(indexHtmlPath);
            } else {
                fragment.hideNavBar();
            }
        }
    }

    @Override
    public void startLoading() {
        fragment.setNavStyle(navStyle);
        if (bean == null) {
            fragment.hideNavBar();
        } else if (bean.pageUrl == null) {
            fragment.hideNavBar();
        } else {
            if (epth5Bean != null) {
                if (URLUtil.isNetworkUrl(bean.pageUrl) || URLUtil.isFileUrl(bean.pageUrl) || URLUtil.isAssetUrl(bean.pageUrl)) {
                    loadPageUrl(resolveUrl(bean.pageUrl));
                }
            }
            initLoader(bean.pageUrl);
            if (epth5Bean.epth5UriBean != null) {
                startDetailLoad();
            } else {
                loadDirect(bean.pageUrl);
            }
        }
    }

    public void loadFromConfig() {
        // Builds the page path from the current epth5Bean through configManager and loads it as a
        // local file URL.
        loadLocalPage(configManager.buildPath(epth5Bean));
    }

    public void reportMiniPageResume() {
        if (visible && resumed) {
            if (logger.isEnabled("OnMiniPageResume")) {
                logger.reportMiniPageResume();
            }
        }
    }

    @Override
    public boolean releaseResources() {
        // Disposing stops the pending detail and update subscriptions before the base class
        // releases its resources.
        disposables.dispose();
        return super.releaseResources();
    }

    @Override
    public void onResume() {
        super.onResume();
        reportMiniPageResume();
    }
}
