/*
 * Hosts the app's main screen: a non-swipeable view pager of tab pages, an optional bottom tab
 * bar, a left drawer, a big card view and an optional single-sign-on web page. onCreate inflates
 * the layout, configures the pager and drawer, then creates and starts the presenter, which calls
 * back into showTabPages. showTabPages builds the pager adapter and, when there is more than one
 * tab, the tab adapter. EventBus events drive logout cleanup, page reloads and login-dependent tab
 * switching, and isResumed with pendingReload holds a reload requested while stopped until
 * onResume. barTextColor remembers the current tab's status bar setting so it can be reapplied
 * after the drawer closes or the activity resumes.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MainPagerAdapter;
import com.quaralia.app.adapter.MainTabAdapter;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.impl.IMain$IPresenter;
import com.quaralia.app.v820.main.usercenter.UserCenterFragment;
import com.quaralia.app.widget.card.BigCardView;
import com.quaralia.ec.view.ECWebFragment;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.h5applets.common.AppletsFloatWindowManger;
import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.valvirio.service.provider.IWplPageJumpServiceProvider;
import com.quaralia.valvirio.service.provider.IWplPushServiceProvider;

import lib.core.app.databinding.UserCenterBinding;
import framework.base.app.databinding.FragmentMainMineBinding;
import core.mobile.app.databinding.MainActivityBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.home.contract.TabsView;
import app.ui.style.DeviceConfig;
import app.auth.MaintenanceNotice;
import app.auth.LoginJumpManager;
import app.auth.ForcedNoticeManager;
import app.fragment.PageNavigator;
import app.applet.AppletBridge;
import app.midevik.shortcut.ActivityStack;
import app.provider.ServiceLocator;
import app.event.AppEvent;
import framework.core.ui.widget.dialog.DialogUtil;
import app.ui.style.AppConfig2;
import lib.common.core.frame.device.ScreenUtils;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主视图
 *
 */
@Route(path = "/activity/mainActivity")
public class MainActivity extends FrmBaseActivity implements TabsView {
    /**
     * Created in onCreate; the lifecycle and event handlers call it without a null check, so they
     * rely on onCreate having run first.
     */
    public IMain$IPresenter presenter;

    public MainActivityBinding binding;
    public MainPagerAdapter pagerAdapter;
    public MainTabAdapter tabAdapter;

    /**
     * Both providers are looked up once, when the activity object is constructed.
     */
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    public final IWplPageJumpServiceProvider pageJumpProvider = ServiceLocator.getService(IWplPageJumpServiceProvider.class);

    /**
     * Index of a tab that was tapped and sent through the login jump; -1 means none. Event 36866
     * switches to it and resets it to -1.
     */
    public int pendingTabPosition = -1;

    /**
     * Fragment placed in the drawer container; created lazily by showLeftDrawer and then reused
     * for the activity's lifetime.
     */
    public Fragment leftFragment;

    /**
     * Keeps the close listener from being added twice, since showLeftDrawer repeats its setup
     * whenever leftFragment is still null.
     */
    private boolean drawerListenerAdded = false;

    /**
     * Fraction of the screen width given to the drawer; for example, a 1080 px wide screen gets an
     * 864 px drawer in initView.
     */
    public double drawerWidthRate = 0.8;

    /**
     * -1 means no tab has supplied a value yet; otherwise 0 gives setStatusBarDark(false) and any
     * other value gives setStatusBarDark(true).
     */
    public int barTextColor = -1;

    public Disposable disposable = null;
    /**
     * Set when event 36865 arrives while isResumed is false; onResume then runs refreshMainPages
     * once and clears it.
     */
    public boolean pendingReload = false;
    /**
     * True while in the foreground: set in onStart and onResume, cleared in onStop and after state
     * is saved.
     */
    public boolean isResumed = true;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle drops everything super saved, including fragment state, so a
        // recreated activity restores no fragments and rebuilds its pages through the presenter.
        outState.clear();
        isResumed = false;
    }

    @Override
    public void showFragment(Fragment fragment, int position) {
        if (tabAdapter != null) {
            List<Fragment> fragments = pagerAdapter.getFragments();
            int tabIndex = fragments.indexOf(fragment);
            tabAdapter.setBadgeCount(tabIndex, position);
        }
    }

    public BigCardView getCardView() {
        return binding.bigCardView;
    }

    @Override
    public void openDrawer() {
        binding.drawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public boolean isOpen() {
        return binding.drawerLayout.isDrawerOpen(Gravity.START);
    }

    public IMain$IPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void closeDrawer() {
        //展示左侧抽屉的内容
        showLeftDrawer(drawerWidthRate);

        binding.leftDrawer.setVisibility(View.VISIBLE);

        // 打开抽屉
        binding.drawerLayout.openDrawer(Gravity.START);
    }

    /**
     * Creates the drawer fragment once: the page-jump provider's fragment wins when canJump() is
     * true; otherwise the user-center route is built with the width rate and drawer flags. On
     * later calls with an existing fragment, only an ECWebFragment is refreshed, by calling
     * onResume directly.
     */
    public void showLeftDrawer(double width) {
        if (leftFragment == null) {
            //优先使用跳转服务提供的页面
            if (pageJumpProvider.canJump()) {
                leftFragment = pageJumpProvider.getPageFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.fl_left_drawer_container, leftFragment).commit();
            } else {//否则展示个人中心
                Object fragmentObj = PageRouter.getsInstance().build("/fragment/usercenter")
                        .withDouble("width_rate", width)
                        .withBoolean("show_logout", true)
                        .withBoolean("is_drawer", true)
                        .navigation();
                // Only these two types are kept, matching the casts in the close listener below;
                // for any other result leftFragment stays null and the next call tries again.
                if ((fragmentObj instanceof UserCenterFragment) || (fragmentObj instanceof MainMineFragment)) {
                    leftFragment = (Fragment) fragmentObj;
                    getSupportFragmentManager().beginTransaction().add(R.id.fl_left_drawer_container, leftFragment).commit();
                } else
                    leftFragment = null;

            }

            if (!drawerListenerAdded) {
            drawerListenerAdded = true;
            // The listener reads MainActivity.this.leftFragment at close time, so it follows
            // whichever fragment is current.
            binding.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    //抽屉关闭的时候，需要重置组织部门部件
                    if (MainActivity.this.leftFragment instanceof MainMineFragment) {
                        MainMineFragment leftFragment = (MainMineFragment) MainActivity.this.leftFragment;
                        FragmentMainMineBinding binding = leftFragment.getBinding();

                        // Collapses an expanded organisation list so the drawer reopens with it
                        // hidden; a null binding (view not created) is skipped.
                        if (binding != null && binding.ouListLayout.getVisibility() == View.VISIBLE) {
                            leftFragment.toggleOuList();
                        }
                    } else if (MainActivity.this.leftFragment instanceof UserCenterFragment) {
                        UserCenterFragment leftFragment = (UserCenterFragment) MainActivity.this.leftFragment;
                        UserCenterBinding binding = leftFragment.getBinding();
                        if (binding != null && binding.ouListLayout.getVisibility() == View.VISIBLE) {
                            leftFragment.toggleOuList();
                        }
                    }
                    // Restores the current tab's status bar style once the drawer is closed.
                    pageControl.setStatusBarDark(barTextColor != 0);
                }
            });
            }
        } else {
            if (leftFragment instanceof ECWebFragment) {
                leftFragment.onResume();
            }
        }


    }

    @Override
    public void setTabTitle(String content, final boolean isForceModify) {
        // With isForceModify true the cancel text becomes null and the dialog is created
        // non-cancelable (the cancelable argument is !isForceModify).
        String cancelTxt = getString(R.string.cancel);
        if (isForceModify) {
            cancelTxt = null;
        }
        // The flag on the activity intent keeps a second prompt from stacking on a visible one.
        // Both buttons clear it, as does cancelling by back or a touch outside.
        final Intent intent = getIntent();
        if (intent.getBooleanExtra("showing_check_paw_key", false)) {
            return;
        }
        intent.putExtra("showing_check_paw_key", true);
        // On confirm: if DeviceConfig.isPasswordSet() is true, opens the set-password page, adding
        // isAllowGoBack false in the forced case; otherwise opens the change-password page with
        // the force flag.
        AlertDialog prompt = DialogUtil.showConfirm(pageControl.getContext(), getString(R.string.prompt), content, !isForceModify, getString(R.string.confirm), cancelTxt, (dialog, which) -> {
            intent.putExtra("showing_check_paw_key", false);
            if (DeviceConfig.isPasswordSet()) {
                if (!isForceModify) {
                    PageRouter.getsInstance().build("/activity/setPasswordActivity").withTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom).navigation(pageControl.getContext());
                } else {
                    PageRouter.getsInstance().build("/activity/setPasswordActivity").withTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom).withBoolean("isAllowGoBack", false).navigation(pageControl.getContext());
                }
            } else {
                PageRouter.getsInstance()
                        .build("/activity/changepwd")
                        .withBoolean("is_force_modify_pwd", isForceModify)
                        .navigation(this);
            }
        }, (dialog, which) -> {
            intent.putExtra("showing_check_paw_key", false);
        });
        // When showConfirm returns null, only the two button callbacks can clear the flag.
        if (prompt != null) {
            prompt.setOnCancelListener(dialog -> intent.putExtra("showing_check_paw_key", false));
        }
    }


    @Override
    public boolean enableSlidClose() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (isOpen()) {
            openDrawer();
        } else if (getCardView() != null && getCardView().getShowing()) {
            getCardView().closeCard();
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.setSwipeEnabled(false);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        binding = MainActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());

        // With the background removed, the window draws nothing beneath the full-screen layout.
        getWindow().setBackgroundDrawable(null);

        initView();

        commonInfoProvider.setTaskId(getTaskId());

        presenter = (IMain$IPresenter) ModuleFactory.presenterFactory.create("MainPresenter", this, pageControl, this);
        // The page list is reset to null before start, as refreshMainPages also does before
        // showPageFragment.
        presenter.setPageList(null);
        presenter.start();

        openSsoFragment();

        // Push gets true unless the intent carries a non-zero "fromlogin" extra; for example,
        // fromlogin=1 passes false.
        ServiceLocator.getService(IWplPushServiceProvider.class).startPush(this, getIntent().getIntExtra("fromlogin", 0) == 0);

        MaintenanceNotice.instance.check(this);
    }

    public void openSsoFragment() {
        // The SSO page is added to fl_sso only when the authorize mode equals "token" and an
        // authorize URL is set; otherwise nothing is added.
        if (TextUtils.equals("token", commonInfoProvider.getOauthMobileAuthorize())
                && !TextUtils.isEmpty(commonInfoProvider.getOauthMobileAuthorizeUrl())) {
            EJSBean ejsBean = new EJSBean();
            ejsBean.pageUrl = commonInfoProvider.getOauthMobileAuthorizeUrl();
            EJSFragment ejsFragment = EJSFragment.newInstanceDefault(ejsBean);
            //获取fragment管理者
            FragmentManager fragmentManager = getSupportFragmentManager();
            //事务
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            //添加碎片
            beginTransaction.add(R.id.fl_sso, ejsFragment);
            //提交事务
            beginTransaction.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to every attached EJSFragment and ECWebFragment; other fragments
        // are skipped here.
        if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof EJSFragment || fragment instanceof ECWebFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * 打开已保存的 h5 意图并清除它
     */
    public void handleIntention() {
        String intention = AppConfig2.instance.getString("midevik_intention");
        if (intention.isEmpty()) {
            return;
        }
        String url = "h5://" + intention;
        AppConfig2.instance.put("midevik_intention", "");
        PageNavigator.instance.openWebUrl(this, url);
    }

    /**
     * Finishes every activity tracked by ActivityStack, clears the tab and pager views, and has
     * the presenter rebuild the pages from scratch, which ends in showTabPages again.
     */
    public final void refreshMainPages() {
        ActivityStack.finishAll();
        LinearLayout llContainer = binding.tabBar.findViewById(R.id.ll_tab);
        if (llContainer != null) {
            llContainer.removeAllViews();
        }
        binding.viewPager.removeAllViews();
        presenter.setPageList(null);
        presenter.showPageFragment();
        if (leftFragment!=null){//需要刷新左滑界面
            Fragment fragment = leftFragment;
            if (fragment instanceof ECWebFragment) {
                fragment.onResume();
            }
        }
    }

    public void initView() {
        pageControl.getNavBar().init();
        //禁止滑动
        binding.viewPager.setCanSlide(false);

        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // A selected web page re-lays out its web view container. With no tab adapter (a
                // single tab), neither the tab bar nor the status bar is updated here.
                Fragment fragmentItem = pagerAdapter.getItem(position);
                if (fragmentItem instanceof ECWebFragment) {
                    if (((ECWebFragment) fragmentItem).wvContainer != null) {
                        ((ECWebFragment) fragmentItem).wvContainer.requestLayout();
                    }
                }

                if (tabAdapter != null) {
                    tabAdapter.selectTab(position);
                    TabsBean mainPage = presenter.getMainPage(position);
                    if (mainPage != null) {
                        barTextColor = mainPage.bartxtcolor;
                        pageControl.setStatusBarDark(mainPage.bartxtcolor != 0);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Drawer width is screen width times drawerWidthRate, truncated to an int.
        int screenWidth = ScreenUtils.getScreenWidth(this);
        ViewGroup.LayoutParams layoutParams = binding.leftDrawer.getLayoutParams();
        // Fallback used when the drawer view has no layout params yet.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        layoutParams.width = (int) (screenWidth * drawerWidthRate);
        binding.leftDrawer.setLayoutParams(layoutParams);
        //设置抽屉颜色
        binding.drawerLayout.setScrimColor(ContextCompat.getColor(this, R.color.white_drawer_bg));
        //禁止抽屉手势
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void showTabPages(final List<TabsBean> pageArg, int pageIndex) {
        // A null or empty list shows the status fragment (status 1) in fl_status in place of the
        // pager.
        if (pageArg == null || pageArg.size() <= 0) {
            Fragment fragment = (Fragment) PageRouter.getsInstance().build("/fragment/mainstatus").withInt("status", 1).navigation();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fl_status, fragment);
            findViewById(R.id.fl_status).setVisibility(View.VISIBLE);
            transaction.commit();
        } else {
            // Keeps every page alive off-screen; for example, 4 tabs give a limit of 3, so
            // switching tabs never destroys a page.
            binding.viewPager.setOffscreenPageLimit(pageArg.size() - 1);
            setupPager(pageArg, pageIndex);
            // A single tab gets no tab bar.
            if (pageArg.size() > 1) {
                setupTabs(pageArg, pageIndex);
            }
        }
    }

    public void setupPager(final List<TabsBean> pageArg, int pageIndex) {
        //默认项
        if (pageIndex < 0 || pageIndex > pageArg.size() - 1) {
            pageIndex = 0;
        }
        //初始化和设置数据
        if (pagerAdapter == null) {
            pagerAdapter = (MainPagerAdapter) ModuleFactory.adapterFactory.create("MainPagerAdapter", getSupportFragmentManager(), pageArg);
            binding.viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.setTabs(pageArg);
        }
        binding.viewPager.setCurrentItem(pageIndex, false);
    }

    public void setupTabs(final List<TabsBean> pageArg, int pageIndex) {
        LinearLayout bnMenu = binding.tabBar;
        bnMenu.setVisibility(View.VISIBLE);
        //初始化和设置数据
        tabAdapter = (MainTabAdapter) ModuleFactory.adapterFactory.create("MainTabAdapter", getContext());
        tabAdapter.setTabs(pageArg);
        // A tap posts event 36867 with the tab's android and minih5 values. If the tab needs login
        // and jumpToPage returns true, the index waits in pendingTabPosition for event 36866;
        // otherwise the pager switches at once.
        tabAdapter.setupTabs(binding.tabBar, pageArg, index -> {

            TabsBean tab = pageArg.get(index);
            //点击底部页签
            AppEvent appEvent = new AppEvent(36867);
            Map<String, Object> map = new HashMap<>();
            map.put("android", tab.android);
            map.put("minih5", tab.minih5);
            appEvent.extras = map;
            EventBus.getDefault().post(appEvent);
            if (tab.isclickneedlogin == 1 && pageJumpProvider.jumpToPage(this)) {
                //需要登录的页面
                pendingTabPosition = index;
                presenter.setSelectTabGuid(tab.tabguid);
            } else {
                binding.viewPager.setCurrentItem(index, false);
            }
        });
        tabAdapter.selectTab(pageIndex);
        // 设置状态栏显示
        TabsBean tab = presenter.getMainPage(pageIndex);
        if (tab != null) {
            barTextColor = tab.bartxtcolor;
            pageControl.setStatusBarDark(barTextColor != 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //是否处于主页，页面销毁了就是不处于主页状态了
        commonInfoProvider.setMainActivityAlive(false);
        if (getCardView() != null) getCardView().cancelAndRestore();
        //销毁presenter 提前回收资源
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (pagerAdapter != null) {
            pagerAdapter.clear();
            pagerAdapter = null;
        }
        if (pageControl != null) {
            pageControl.onDestroy();
            pageControl = null;
        }
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AppEvent event) {
        if (3134 == event.code) {
            // removeAllCookies runs asynchronously with no callback; flush writes the cookie store
            // to disk.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
            //退出登录以后需要清理主页面，跳转登录页面
            refreshMainPages();
        } else if (36865 == event.code) {
            if (isResumed) {
                pendingReload = false;
                refreshMainPages();
            } else {
                pendingReload = true;
            }
        } else if (36866 == event.code) {
            // Moves to the tab that was waiting on login, then clears it so it is used only once.
            if (pendingTabPosition != -1) {
                binding.viewPager.setCurrentItem(pendingTabPosition, false);
                pendingTabPosition = -1;
            }
            // The bounds check keeps the current index inside the tab list. A login-only tab shown
            // while logged out falls back to the model's default tab.
            if (pagerAdapter != null && pagerAdapter.getTabs() != null && binding.viewPager.getCurrentItem() < pagerAdapter.getTabs().size()) {
                TabsBean currentTab = pagerAdapter.getTabs().get(binding.viewPager.getCurrentItem());
                //需要登录的页签在未登录时切回默认页签
                if (currentTab.isclickneedlogin == 1 && !commonInfoProvider.isLogin()) {
                    binding.viewPager.setCurrentItem(presenter.getMainModel().getDefaultTabIndex(), false);
                }
            }
            //通知网页刷新
            if (pagerAdapter != null && pagerAdapter.getFragments() != null && !pagerAdapter.getFragments().isEmpty()) {
                // Each web tab's JS bridge receives "onRefresh"; tabs whose bridge is null are
                // skipped.
                for (Fragment fragment : pagerAdapter.getFragments()) {
                    if (fragment instanceof ECWebFragment) {
                        AppletBridge jsBridge = ((ECWebFragment) fragment).getJsBridge();
                        if (jsBridge != null) {
                            jsBridge.dispatchEvent("onRefresh", null);
                        }
                    }
                }
            }
            //刷新左滑界面
            if (leftFragment != null) {
                Fragment fragment = leftFragment;
                if (fragment instanceof ECWebFragment) {
                    fragment.onResume();
                }
            }
        } else if (36880 == event.code || 36881 == event.code) {
            ForcedNoticeManager.instance.dismiss();
            ServiceLocator.getService(IWplPushServiceProvider.class).startPush(this, 36880 == event.code);
        } else {
            presenter.onReceiveMsg(event);
        }
    }

    @Override
    public void onStart() {
        // Each return to the foreground rechecks the login id, refreshes and shows the applet
        // float window, and opens any saved intention.
        super.onStart();
        isResumed = true;
        presenter.checkLoginId();
        AppletsFloatWindowManger.refreshFloatWindow();
        AppletsFloatWindowManger.showFloatWindow();
        handleIntention();
    }

    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // The login jump manager gets the first chance. If it handled a pending route, the
        // hot-start and drawer branch is skipped.
        if (!LoginJumpManager.INSTANCE.handlePendingPageRoute(this)) {
            if (commonInfoProvider.isLogin()) {
                //应用被切换到前台
                presenter.appHotStart();
                ServiceLocator.getService(IWplPushServiceProvider.class).requestPushPermission(this);
            } else {
                openDrawer();
            }
        }
        // Runs a reload that was deferred while the activity was stopped.
        if (pendingReload) {
            pendingReload = false;
            refreshMainPages();
        }
        // Reapplies the current tab's status bar style only after a tab has supplied one.
        if (barTextColor != -1) {
            pageControl.setStatusBarDark(barTextColor != 0);
        }
    }

}
