/*
 * Runs an applet page on top of Epth5Presenter: it prepares the applet bean and the nav style for
 * the page, chooses how loading starts, and handles back and close. startLoading calls initLoader.
 * It then has the host set up, reset and style the nav bar, and next either opens the entry URI,
 * starts a detail load, or loads the page URL directly. Closing walks the ActivityStack list for
 * the loader's task and gathers this applet's activities. It finishes them itself or hands them to
 * finishOrKeep, which reads the plugin config and the pending-update state. appletsBean and
 * navStyleConfig are shared by these paths, and loadLocalPage replaces them when the plugin config
 * is present.
 */
package app.applets;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.midevik.bean.PluginJsonBean;
import com.quaralia.ejs.h5applets.bean.AppletsBean;
import com.quaralia.ejs.h5applets.bean.NavStyleConfig;
import com.quaralia.ejs.h5applets.view.Epth5AppletsFragment;
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.view.webview.EJSWebView;

import app.applets.host.AppletsHost;
import lib.common.core.frame.device.ScreenUtils;
import midevik.offline.Epth5Presenter;
import app.midevik.shortcut.ActivityStack;
import app.midevik.shortcut.AppletsActivity;
import app.base.page.PageControl;

import java.util.ArrayList;
import java.util.List;

public class AppletsPageController extends Epth5Presenter {

    /**
     * May be null until initLoader builds it from epth5Bean; getEpth5Bean returns this field.
     */
    public AppletsBean appletsBean;
    public final AppletsHost host;
    /**
     * Set from appletsBean.navStyleConfig.copy() in initLoader and loadLocalPage; this is the
     * value passed to host.applyNavStyle.
     */
    public NavStyleConfig navStyleConfig;

    public AppletsPageController(Epth5AppletsFragment fragment,
                                 EJSBean pageBean, AppletsBean bean, EJSWebView hostView) {
        super(fragment, pageBean, bean, hostView);
        appletsBean = bean;
        // The fragment is stored as the AppletsHost through which readiness, the nav bar and the
        // page control are reached.
        host = fragment;
    }

    @Override
    public void onPageCreated() {
        // A report is sent only when the page is both created and visible, the "OnPageCreated"
        // switch is on, and the host is not yet ready.
        if (created && visible) {
            if (logger.isEnabled("OnPageCreated")
                    && !isHostReady()) {
                logger.reportPageCreated();
            }
        }
    }

    @Override
    public void initLoader(String url) {
        // The base setup runs first, and epth5Bean is then the fallback source when no applet bean
        // was passed in.
        super.initLoader(url);
        if (appletsBean == null) {
            appletsBean = AppletsBean.fromEpth5Bean(epth5Bean);
        }
        // A missing nav style is filled from NavStyleConfig.from(null), so the copy() on the next
        // line is not called on null.
        if (appletsBean.navStyleConfig == null) {
            appletsBean.navStyleConfig = NavStyleConfig.from(null);
        }
        navStyleConfig = appletsBean.navStyleConfig.copy();
        // epth5Bean is pointed at appletsBean so base-class code and getEpth5Bean refer to one
        // bean.
        epth5Bean = appletsBean;
    }

    @Override
    public void handleBack() {
        // A back press with backHandled set clears the flag and closes the whole applet by appid,
        // so the next back press takes the base path.
        if (backHandled) {
            backHandled = false;
            ActivityStack.closeApplet(getAppid());
        } else {
            super.handleBack();
        }
    }

    @Override
    public void subscribeDetail() {
        final Activity activity = host.getPageControl().getActivity();
        // Only an AppletsActivity host is pushed onto ActivityStack under this applet's appid,
        // before the base subscription runs.
        if (activity instanceof AppletsActivity) {
            ActivityStack.push(appletsBean.getAppid(), (AppletsActivity) activity);
        }
        super.subscribeDetail();
    }

    @Override
    public void loadLocalPage(String url) {
        // When a plugin JSON exists, its window config replaces the stored nav style; without one,
        // the style from initLoader stays.
        PluginJsonBean config = getConfigManager().getPluginJson();
        if (config != null) {
            PluginJsonBean.WindowConfig windowConfig = config.getWindow();
            appletsBean.navStyleConfig = NavStyleConfig.from(windowConfig);
            navStyleConfig = appletsBean.navStyleConfig.copy();
        }
        // The bar is reset before the style is applied, and the host is told of the load only
        // after the base load returns.
        host.resetNavBar();
        host.applyNavStyle(navStyleConfig, true);
        super.loadLocalPage(url);
        host.onLocalPageLoaded();
    }

    @Override
    public void startLoading() {
        // initLoader must come first because it produces the navStyleConfig applied below.
        initLoader(bean.pageUrl);
        host.initNavBar();
        host.resetNavBar();
        host.applyNavStyle(navStyleConfig, true);
        // There are three start paths: a ready host opens the entry URI, a present entry URI bean
        // starts a detail load, and otherwise the page URL is loaded directly.
        if (host.isReady()) {
            openEpthUri();
        } else if (appletsBean.epth5UriBean != null) {
            startDetailLoad();
        } else {
            loadDirect(bean.pageUrl);
        }
    }

    /**
     * Example: with a task list [A root AppletsActivity of another appid, P applet page, L this
     * loader on top], L and P are collected and A is skipped as the root. That is 2 of 3, so they
     * are finished directly.
     */
    public void closeActivityStack() {
        final Activity activity = host.getPageControl().getActivity();
        // A host activity that is not an Epth5AppletsWebLoader is simply finished.
        if (!(activity instanceof Epth5AppletsWebLoader)) {
            activity.finish();
            return;
        }
        final Epth5AppletsWebLoader loader = (Epth5AppletsWebLoader) activity;
        List<Activity> list = ActivityStack.taskStacks.get(loader.getTaskId());
        // With no list recorded for the task, listSize stays 0 and only the loader's page is
        // finished.
        int listSize = 0;
        if (list != null) {
            listSize = list.size();
        }
        final List<Activity> toBeRemoved = new ArrayList<Activity>();
        toBeRemoved.add(loader);
        // Other activities are gathered only when the loader is the top of its task's list.
        if (listSize > 0 && list.get(listSize - 1) == activity) {
            if (listSize > 1) {
                boolean loaderFirst = loader == list.get(0);
                // Walks from just below the top down to the root at index 0.
                for (int i = list.size() - 2; i >= 0; i--) {
                    Activity activity1 = list.get(i);
                    if (activity1 instanceof AppletsActivity) {
                        if (i == 0 && !loaderFirst) {// the task's root stays unless it is this loader
                            continue;
                        }
                        String appid = ((AppletsActivity) activity1).getAppId();
                        String name = this.getAppid();
                        // An AppletsActivity is collected only when its appid matches this
                        // applet's appid.
                        if (TextUtils.equals(appid, name)) {
                            toBeRemoved.add(activity1);
                        }
                    } else if (ActivityStack.isAppletPage(activity1)) {
                        toBeRemoved.add(activity1);
                    }
                }
                // If every activity in the task is collected, finishOrKeep decides. Otherwise they
                // are finished directly, unless the host is already finishing.
                if (toBeRemoved.size() == list.size()) {
                    finishOrKeep(loader, toBeRemoved);
                } else if (!host.isFinishing()) {
                    for (Activity activity1 : toBeRemoved) {
                        if (!activity1.isFinishing()) {
                            // Activities already finishing are skipped; AppletsActivity entries
                            // end through finishPage and the rest through finish.
                            if (activity1 instanceof AppletsActivity) {
                                ((AppletsActivity) activity1).finishPage();
                            } else {
                                activity1.finish();
                            }
                        }
                    }
                }
            } else {
                // The loader is the only entry in the task, so finishOrKeep decides whether it
                // ends or moves to the background.
                finishOrKeep(loader, toBeRemoved);
            }
        } else {
            loader.finishPage();
        }
    }

    @Override
    public AppletsBean getEpth5Bean() {
        return appletsBean;
    }

    public boolean isHostReady() {
        return host.isReady();
    }

    public void openEpthUri() {
        final PageControl pageControl = host.getPageControl();
        if (appletsBean == null || appletsBean.epth5UriBean == null) {
            pageControl.getNavBar().show();
            // Without an entry URI bean, nothing loads; the nav bar is shown and the status page
            // is set to 3.
            pageControl.getStatusPage().showStatus(3);
            return;
        }
        Activity activity0 = pageControl.getActivity();
        activity0.overridePendingTransition(R.anim.frm_slide_in_from_right,
                R.anim.frm_slide_out_to_right);

        if (activity0 instanceof AppletsActivity) {
            ActivityStack.push(appletsBean.getAppid(),
                    (AppletsActivity) activity0);//applets入场向右侧,后加入栈
        }

        // If getNetworkType returns -1 and the page URL is http or https, status 0 is shown; in
        // every other case the resolved URL is loaded.
        int network = ScreenUtils.getNetworkType(webView.getContext());
        if (network == -1 && URLUtil.isNetworkUrl(
                bean.pageUrl)) {
            pageControl.getStatusPage().showStatus(0);
        } else {
            String entryPage = resolveUrl(bean.pageUrl);
            loadPageUrl(entryPage);
        }
    }

    /**
     * Returns at once when the loader is already pending or finishing, so repeated calls do
     * nothing. The applet is finished when keepInMemory is "dead", or when updateRequired is set
     * and an update is pending; otherwise the loader is only moved to the background.
     */
    public void finishOrKeep(Epth5AppletsWebLoader loader, @Nullable List<Activity> toBeRemoved) {
        if (loader.pendingFinish || loader.isFinishing()) {
            return;
        }
        PluginJsonBean config = this.configManager.getPluginJson();
        if (config != null && TextUtils.equals(config.getKeepInMemory(), "dead")) {
            ActivityStack.resetState();
            // With more than one collected activity, each one is finished; with a null or
            // single-entry list, only the loader's page is finished.
            if (toBeRemoved != null && toBeRemoved.size() > 1) {
                for (Activity activity1 : toBeRemoved) {
                    if (!activity1.isFinishing()) {
                        if (activity1 instanceof AppletsActivity) {
                            ((AppletsActivity) activity1).finishPage();
                        } else {
                            activity1.finish();
                        }
                    }
                }
            } else {
                loader.finishPage();
            }
            // pendingFinish makes later calls stop at the guard, and the loader is removed from
            // ActivityStack.
            loader.pendingFinish = true;
            ActivityStack.removeLoader(loader);
        } else if (updateRequired && this.configManager.hasPendingUpdate()) {
            ActivityStack.resetState();
            if (toBeRemoved != null && toBeRemoved.size() > 1) {
                for (Activity activity1 : toBeRemoved) {
                    if (!activity1.isFinishing()) {
                        if (activity1 instanceof AppletsActivity) {
                            ((AppletsActivity) activity1).finishPage();
                        } else {
                            activity1.finish();
                        }
                    }
                }
            } else {
                loader.finishPage();
            }
            loader.pendingFinish = true;
            ActivityStack.removeLoader(loader);
        } else {
            loader.moveToBackground();
        }

    }

    public void onCloseClicked() {
        // When the "OnClickMiniH5Close" switch is on, the click is only reported and nothing is
        // closed here.
        if (logger.isEnabled("OnClickMiniH5Close")) {
            logger.reportCloseClicked();
        } else {
            closeActivityStack();
        }
    }
}
