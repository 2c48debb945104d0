/*
 * Hosts one mini-program page in a web-loader activity and decides how that page closes. loadBeans
 * restores the EJSBean and Epth5Bean, and addAppletFragment builds an Epth5AppletsFragment from
 * them. Later calls reach the page's controller through that fragment to check whether the host is
 * ready or destroyed. finish uses that state to release and close, to remove the whole task, or to
 * let the controller keep the page alive in the background. onCreate and onDestroy write paired
 * enter/leave records and register and unregister the EventBus subscriber. onResume may schedule a
 * restore or a close when the main task has no activities left.
 */
package com.quaralia.ejs.h5applets.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.ejs.h5applets.common.AppletsFloatWindowManger;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;

import app.log.LogTags;
import app.provider.ServiceLocator;
import app.event.AppEvent;
import app.common.AppContext;
import app.common.util.ToastUtil;
import app.midevik.shortcut.ActivityStack;
import app.midevik.shortcut.AppletsActivity;
import app.applets.AppletsPageController;
import midevik.offline.Epth5Presenter;
import midevik.offline.Epth5Provider;
import core.modules.web.bridge.WebControl;
import app.router2.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Epth5AppletsWebLoader extends EJSWebLoader implements AppletsActivity {

    /**
     * Read in loadBeans and passed to each new fragment; the enter/leave records take their appid
     * from it. getEpth5Bean does not return this field but the controller's bean.
     */
    public Epth5Bean epth5Bean;
    /**
     * The fragment most recently added by addAppletFragment, and null before that; every
     * controller lookup in this class goes through it.
     */
    public Epth5AppletsFragment appletsFragment;

    public boolean pendingFinish = false;
    //是否脱离文档加载，重新开个任务栈打开，默认是有的，如果是调试的小程序，则没有
    public boolean ramAlive = true;

    /**
     * Created lazily by getHandler; onDestroy clears its queue so the delayed restore posted in
     * onResume cannot run after the activity is gone.
     */
    public Handler handler = null;

    @Override
    public void loadBeans(Bundle savedInstanceState) {
        // Saved state wins over intent extras, and each key is resolved on its own, so bean may
        // come from saved state while epth5Bean comes from the intent.
        if (savedInstanceState != null && savedInstanceState.containsKey("bean")) {
            // 当内存不足，应用在后台被系统回收时，在需要在此获取之前保存的数据
            bean = (EJSBean) savedInstanceState.getSerializable("bean");
        } else if (getIntent().hasExtra("bean")) {
            bean = (EJSBean) getIntent().getSerializableExtra("bean");
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("epth5bean")) {
            epth5Bean = (Epth5Bean) savedInstanceState.getSerializable("epth5bean");
        } else if (getIntent().hasExtra("epth5bean")) {
            epth5Bean = (Epth5Bean) getIntent().getSerializableExtra("epth5bean");
        }

        // Only a missing EJSBean aborts; a missing epth5Bean is merely logged later in onCreate.
        if (bean == null) {
            toast(getString(R.string.status_data_error));
            finish();
        }
    }

    @Override
    public void addFragment(int id) {
        // Fragments added this way always start with ready = false; only the 9002 event path in
        // onReceiveMsg passes true.
        addAppletFragment(id, false);
    }

    public void addAppletFragment(int id, boolean isReady) {
        appletsFragment = Epth5AppletsFragment.newInstance(bean, epth5Bean);
        // The fragment being replaced also receives the new ready flag before the field switches
        // to the new one; add() leaves the old fragment in place, which is why onReceiveMsg
        // removes it first.
        if (fragment instanceof Epth5AppletsFragment) {
            ((Epth5AppletsFragment) fragment).ready = isReady;
        }
        appletsFragment.ready = isReady;
        fragment = appletsFragment;
        getSupportFragmentManager().beginTransaction().add(id, appletsFragment).commit();
        appletsFragment.onAttach(this);
    }

    /**
     * Returns true when there is no fragment, or when the controller is released already (it can
     * no longer finish the page) and the whole task has been removed. Returns false when the
     * controller can finish, leaving the caller to decide.
     */
    public boolean finishTaskIfNeeded() {
        if (appletsFragment != null) {
            AppletsPageController applet = appletsFragment.getController();
            boolean canFinish = !applet.destroyed;
            if (!canFinish) {
                // An exit is recorded before the task is removed, the same order moveToBackground
                // uses.
                ActivityStack.recordExit();
                finishAndRemoveTask();
                return true;
            } else
                return false;
        } else
            return true;
    }

    public boolean isRamAlive() {
        return ramAlive;
    }

    public void moveToBackground() {
        ActivityStack.recordExit();
        // Passing true moves the whole task back even when this activity is not the task root.
        moveTaskToBack(true);
    }


    @Override
    public Epth5Bean getEpth5Bean() {
        // Returns null both before any fragment exists and when the fragment has no controller.
        AppletsPageController applet = appletsFragment != null ? appletsFragment.getController() : null;
        if (applet != null)
            return applet.getEpth5Bean();
        else
            return null;
    }

    @Override
    public void finish() {
        // The slide animation is set before any branch, so it applies to every close path,
        // including keep-alive.
        overridePendingTransition(R.anim.frm_midevik_slide_in_from_bottom, R.anim.frm_midevik_slide_out_to_bottom);
        AppletsPageController applet = appletsFragment != null ? appletsFragment.getController() : null;
        if (applet != null) {
            // Once the host is ready, the page is released first, then this loader is closed
            // unless it is finishing already.
            if (applet.isHostReady()) {
                applet.releaseResources();
                if (!isFinishing()) {
                    closeLoader();
                }
            } else {
                // Host not ready: if finishTaskIfNeeded returns true, there is no fragment or the
                // destroyed controller has already removed the task, so nothing more is done here.
                if (!finishTaskIfNeeded()) {
                    // 需要判断一下是否是单独的任务栈启动小程序
                    String appid = applet.getAppid();
                    // 是否要后台保活，主栈要一直后台保活
                    Activity activity = getActivity();
                    List<Activity> tasks = ActivityStack.tasks.get(getTaskId());
                    // Keep alive only for a standalone appid when this task holds fewer than two
                    // activities or this activity is the first. Example: the list [this] keeps the
                    // page alive; [other, this] releases it and closes.
                    boolean keepAlive = ActivityStack.isStandalone(appid) && (tasks.size() < 2 || activity == tasks.get(0));
                    // 如果单独任务栈打开，要保活。反之，直接释放销毁
                    if (keepAlive) {
                        applet.finishOrKeep(this, null);
                    } else {
                        applet.releaseResources();
                        if (!isFinishing())
                            closeLoader();
                    }
                }
            }
        } else if (!isFinishing()) {
            closeLoader();
        }
    }

    @Override
    public String getAppId() {
        AppletsPageController applet = appletsFragment != null ? appletsFragment.getController() : null;
        // Returns an empty string when there is no controller, so onReceiveMsg then compares the
        // event's appid against "".
        return applet != null ? applet.getAppid() : "";
    }

    /**
     * Synchronized lazy creation; the no-argument Handler binds to the looper of the thread that
     * first calls this.
     */
    public synchronized Handler getHandler() {
        if (handler == null)
            handler = new Handler();
        return handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.setSwipeEnabled(Boolean.FALSE);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // With no isRAMAlive extra, the value defaults to whether this activity is the task root.
        // A debug URI then forces it false, e.g. root true and isDebug true gives false.
        ramAlive = getIntent().getBooleanExtra("isRAMAlive", isTaskRoot());
        if (epth5Bean != null) {
            Epth5UriBean epth5UriBean = epth5Bean.epth5UriBean;
            if (epth5UriBean != null) {
                ramAlive &= !epth5UriBean.isDebug();
                overridePendingTransition(R.anim.frm_midevik_slide_in_from_bottom, R.anim.frm_midevik_slide_out_to_bottom);
            }
            if (isRamAlive()) {
                LogTags.info(() -> "当前的taskId：" + getTaskId());
                if (epth5UriBean != null) {
                    LogTags.info(() -> "当前的appid：" + epth5UriBean.getAppid());
                }
            }

            /*小程序进入审计*/
            if (!TextUtils.isEmpty(epth5Bean.getAppid())) {
                // actionguid is this activity's hashCode, and onDestroy writes the same value,
                // which lets an enter record be matched with its leave record.
                Map<String, String> params = new HashMap<>();
                params.put("actionguid", String.valueOf(this.hashCode()));
                params.put("appid", epth5Bean.getAppid());
                params.put("action", "enter");
                params.put("time", String.valueOf(System.currentTimeMillis()));

                Map<String, String> params2 = new HashMap<>();
                params2.put("method", "write");
                // The inner map is serialized to JSON as the "log" value of the outer request,
                // which is routed with type "7".
                params2.put("log", new Gson().toJson(params));
                params2.put("type", "7");
                Router.getInstance().routeByPath(AppContext.getContext(), "dailyrecords.provider.localOperation", params2, null);
            }
        } else {
            LogTags.warn(() -> "empty epth5Bean");
        }
    }

    @Override
    public void onDestroy() {
        /*小程序离开日志*/
        if (epth5Bean != null && !TextUtils.isEmpty(epth5Bean.getAppid())) {
            Map<String, String> params = new HashMap<>();
            params.put("actionguid", String.valueOf(this.hashCode()));
            params.put("appid", epth5Bean.getAppid());
            params.put("action", "leave");
            params.put("time", String.valueOf(System.currentTimeMillis()));

            Map<String, String> params2 = new HashMap<>();
            params2.put("method", "write");
            params2.put("log", new Gson().toJson(params));
            params2.put("type", "7");
            Router.getInstance().routeByPath(AppContext.getContext(), "dailyrecords.provider.localOperation", params2, null);
        }


        // Drops pending callbacks, including the 3000 ms restore/close posted by onResume.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (appletsFragment != null) {
            Epth5Presenter applet = appletsFragment.getController();
            if (applet != null) {
                AppletsFloatWindowManger.onAppletPause(applet.getAppid());
            }
        }
    }

    // 只在主线程运行
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AppEvent appEvent) {
        String appId = getAppId();
        // Event 9002 for this page's appid rebuilds the page, but only while the host is not
        // ready. The app is removed from ActivityStack, the old fragment is removed, and a new
        // ready fragment goes into R.id.baseContent.
        if (9002 == appEvent.code && appEvent.extras != null) {
            Object o = appEvent.extras.get("appid");
            if (o instanceof CharSequence && TextUtils.equals(appId, (CharSequence) o)) {
                AppletsPageController applet = appletsFragment != null ? appletsFragment.getController() : null;
                if (applet != null && !applet.isHostReady()) {
                    ActivityStack.removeApp(appId);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(appletsFragment);
                    transaction.commit();
                    addAppletFragment(R.id.baseContent, true);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final Epth5Provider applet;
        // fragment is the superclass field set in addAppletFragment; its web controller is used
        // only if it is an Epth5Provider.
        WebControl authLogger = fragment.getWebController();
        if ((authLogger instanceof Epth5Provider)) {
            applet = (Epth5Provider) authLogger;
            AppletsFloatWindowManger.onAppletResume(applet.getAppid());
        } else {
            applet = null;
        }
        if (ramAlive) {
            ICommonInfoProvider service = ServiceLocator.getService(ICommonInfoProvider.class);
            // The task list is keyed by the main task id from ICommonInfoProvider, not by this
            // activity's own task.
            ArrayList<Activity> list = ActivityStack.tasks.get(service.getTaskId());
            if (list == null || list.isEmpty()) {
                ToastUtil.showToast(getString(R.string.midevik_main_stack_dead_tip));
                // After 3000 ms the applet is restored by appid, or the loader is closed when no
                // Epth5Provider was found.
                getHandler().postDelayed(() -> {
                    if (applet != null) {
                        ActivityStack.restoreApp(applet.getAppid());
                    } else {
                        closeLoader();
                    }
                }, 3000L);
            }
        }
    }

    @Override
    public boolean canGoBack() {
        AppletsPageController applet = appletsFragment != null ? appletsFragment.getController() : null;
        // Back is allowed only while the host is not ready; with no fragment or no controller it
        // is refused.
        return applet != null ? !applet.isHostReady() : false;
    }

}
