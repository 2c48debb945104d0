/*
 * Updates and opens one workflow applet whose appid comes from string resources and a stored
 * preference. updateWorkflow fetches the applet detail through a shared AppletUpdater and checks
 * the response status. It then stores the detail and its params, and lets the updater act on the
 * resolved status. After a terminal status completes, a pending package update is applied and the
 * workflow provider is told. The loader, package, appid and subscription are static fields shared
 * by all callers. openWorkflowActivity builds a file URL from the installed package or the bundled
 * asset page and starts the activity class named in resources.
 */
package app.midevik.shortcut;

import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.ejs.R;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;
import com.quaralia.ejs.service.IWorkflowProvider;

import app.applet.paths.AppletPaths;
import applet.update.AppletUpdater;
import app.auth.network.RxTransformers;
import app.ui.style.AppConfig2;
import app.common.AppContext;
import app.lib.module.storage.store.EpthDetailStore;
import app.exception.ServerException;
import app.log.LogTags;
import app.provider.ServiceLocator;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.HashMap;

import kotlin.text.StringsKt;

public class WorkflowUpdater {

    public interface UpdateCallback {
        void onResult(boolean success);
    }


    /**
     * Looked up once at class load and may be null; both uses below check it first.
     */
    public static final IWorkflowProvider workflowProvider =
            ServiceLocator.findService(IWorkflowProvider.class);
    @Nullable
    public static AppletUpdater workflowLoader;
    @Nullable
    public static String workflowAppId;
    @Nullable
    public static AppletPaths workflowPackage;

    /**
     * A new request starts only when this is null or disposed, so calls made while a request runs
     * are dropped.
     */
    @Nullable
    public static Disposable workflowSubscription;

    public static void updateWorkflow(@Nullable Epth5Bean bean) {
        if (workflowSubscription == null || workflowSubscription.isDisposed()) {
            if (bean == null) {
                bean = new Epth5Bean();
                bean.epth5UriBean = Epth5UriBean.parse("h5://" + resolveAppId());
            }
            AppletUpdater updater = getWorkflowLoader();
            // If fetchDetail returns null, nothing is subscribed and workflowSubscription keeps
            // its previous value.
            Observable<BaseData<IEpth5DetailBean>> detailObservable = updater.fetchDetail(false, bean);
            if (detailObservable != null) {
                Epth5Bean finalBean = bean;
                workflowSubscription = detailObservable
                        .compose(RxTransformers.defaultTransformer())
                        .observeOn(Schedulers.io())
                        .map(data -> {
                            BaseData.StatusBean status = data.getStatus();
                            // A missing status becomes a ServerException with code -1, and any
                            // code other than 1 or 200 becomes one with the server's code and
                            // text. Either one ends in the printStackTrace handler.
                            if (status == null) {
                                throw new ServerException(-1, AppContext.getContext().getString(R.string.midevik_load_server_error));
                            }
                            int code = status.getCode();
                            if (code != 1 && code != 200) {
                                throw new ServerException(code, status.getText());
                            }
                            IEpth5DetailBean detail = data.getCustom();
                            // The detail is kept on the bean and saved to EpthDetailStore under
                            // the debug flag; its params are stored only when non-empty.
                            finalBean.epth5Detail = detail;
                            EpthDetailStore.saveDetail(detail, finalBean.isDebug());
                            HashMap<String, String> parameters = detail.getParams();
                            LogTags.debug(() -> "接口获取到的小程序详情:");
                            LogTags.debug(new DetailInvoker(detail));
                            if (parameters != null && !parameters.isEmpty()) {
                                EpthDetailStore.getInstance(finalBean.getAppid(), finalBean.isDebug()).putParams(parameters);
                            }
                            return detail;
                        })
                        .map(d -> {
                            // The resolved status becomes the stream's result; only a terminal
                            // status registers the listener and calls handleStatus with 4 and the
                            // detail.
                            int status = updater.resolveUpdateAction(d);
                            if (updater.isTerminalStatus(status)) {
                                // On success, a pending package update is applied and the provider
                                // is notified; on failure, the provider gets a failure message.
                                updater.setCompletionListener(
                                    success -> {
                                        if(success) {
                                            if (workflowPackage.hasPendingUpdate()) {
                                                workflowPackage.applyPendingUpdate();
                                                if (workflowProvider != null) {
                                                    workflowProvider.onWorkflowUpdated();
                                                }
                                            }
                                        } else {
                                            if (workflowProvider != null) {
                                                workflowProvider.onWorkflowUpdatedFail("解压失败");
                                            }
                                        }
                                    }
                                );
                                updater.handleStatus(new Pair<>(4, d));
                            }
                            return status;
                        })
                        .subscribe(result -> {
                        }, Throwable::printStackTrace);
            }
        }

    }

    /**
     * Starts an update with a bean built from the appid, and only when resolveAppId gives a
     * non-empty value.
     */
    public static void updateIfAppIdSet() {
        String appId = resolveAppId();
        if (!TextUtils.isEmpty(appId)) {
            updateWorkflow(null);
        }
    }


    public static void startUpdate(Epth5Bean bean) {
        updateWorkflow(bean);
    }

    /**
     * Synchronized like getWorkflowLoader, since both write workflowPackage. With an empty appid,
     * the earlier package, possibly null, is returned unchanged.
     */
    @Nullable
    public synchronized static AppletPaths createWorkflowPackage() {
        final String appId = resolveAppId();
        if (!TextUtils.isEmpty(appId)) {
            workflowPackage = new AppletPaths(appId, false);
        }
        return workflowPackage;
    }

    @Nullable
    public synchronized static AppletUpdater getWorkflowLoader() {
        // Created on the first call with a non-empty appid, reusing any existing package; later
        // calls return that same loader even if the appid changes.
        if (workflowLoader == null) {
            final String appId = resolveAppId();
            if (!TextUtils.isEmpty(appId)) {
                if (workflowPackage == null) {
                    workflowPackage = new AppletPaths(appId, false);
                }
                workflowLoader = new AppletUpdater(appId, false, workflowPackage);
            }
        }
        return workflowLoader;
    }

    @Nullable
    public static String resolveAppId() {
        // Only when the enable resource equals "1" is the appid read, and a non-empty stored
        // preference overrides the resource value. Otherwise it is the empty string.
        if (TextUtils.equals("1", AppContext.getContext().getString(R.string.mini_workflow_enable))) {
            workflowAppId = AppContext.getContext().getString(R.string.mini_workflow);
            final String storedAppId =
                    AppConfig2.PreferenceStore.getString("ejs_mini_workflow_appid");
            if (!TextUtils.isEmpty(storedAppId)) {
                workflowAppId = storedAppId;
            }
        } else {
            workflowAppId = "";
        }
        return workflowAppId;
    }

    public static void openWorkflowActivity(
            Context context, Intent service, Epth5Bean deliverBean, Epth5Bean bean)
            throws Exception {
        AppletPaths applet = createWorkflowPackage();
        // A pending update is applied before the index path is read, so the path points at the
        // applied package.
        if (applet.hasPendingUpdate()) {
            applet.applyPendingUpdate();
        }

        String url;
        String path = applet.getIndexPath(deliverBean);
        if (!TextUtils.isEmpty(path) && applet.isAvailable()) {
            url = "file:///" + StringsKt.trimStart(path, '/');
        } else {
            String workflowIndexPage =
                    "file:///android_asset/"
                            + StringsKt.trimStart(AppContext.getContext().getString(R.string.workflow_assets_path), '/');
            // The query of the original index page is carried over: for "index.html?a=1", "?a=1"
            // is appended to the asset URL.
            String originUrl = deliverBean.epth5UriBean.getIndexPage();
            int start = originUrl.indexOf("?");
            if (start > -1) {
                workflowIndexPage += originUrl.substring(start);
            }
            url = workflowIndexPage;
        }
        // The target activity class is resolved by name from a string resource; Class.forName can
        // throw ClassNotFoundException, which this method's throws clause passes on.
        service.setClass(
                context,
                Class.forName(
                        AppContext.getContext().getString(R.string.workflow_class_name)));
        service.putExtra("url", url);
        ActivityStack.putBean(service, bean);

        context.startActivity(service);
    }


    /**
     * Returns the detail unchanged, typed as Object.
     */
    public static Object wrapDetail(IEpth5DetailBean detail) {
        return detail;
    }
}
