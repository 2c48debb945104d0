/*
 * Runs the splash screen. On create it either finishes a duplicate launch or builds the page. It
 * then wires the presenter and views and registers for EventBus messages. The privacy-agreement
 * check leads to a boot check and the permission request, and only then does presenter.start()
 * run. The presenter calls back through the LoginView methods (showCountdown, enterApp, goLogin,
 * goInitStatus, showRegister and others), which route to the next page and usually finish this
 * activity. Every lifecycle hook first asks the shared initProvider for a flag, and a set flag
 * hands that step to the provider instead.
 */
package com.quaralia.app.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.quaralia.app.R;
import com.quaralia.app.impl.IInit$IPresenter;
import com.quaralia.app.providers.base.IInitActivityProvider;
import com.quaralia.app.v820.init.InitPresenterV8;
import com.quaralia.app.v820.openbox.ShowPrivacyAgreementDialog;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.quaralia.appboot.AppBootHelper;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.home.contract.LoginView;
import app.home.contract.Startable;
import framework.mobile.app.factory.ModuleFactory;
import com.quaralia.app.share.sendto.SendToManager;
import app.ui.style.DeviceConfig;
import app.event.AppEvent;
import app.ui.style.AppConfig2;
import app.common.AppContext;
import app.common.PermissionUtil;
import lib.common.core.frame.device.ScreenUtils;
import app.common.util.ToastUtil;
import framework.core.image.loader.ImageLoaders;
import app.provider.ServiceLocator;
import app.core.im.setting.fingerprint.FingerprintHelper;
import lib.common.ui.security.gesture.helper.GestureHelper;
import framework.core.ui.widget.dialog.DialogUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InitActivity extends FrmBaseActivity implements LoginView {


    /**
     * Resolved once when the activity object is built. Every lifecycle and routing method below
     * consults it before doing its own work.
     */
    public IInitActivityProvider initProvider = ServiceLocator.getService(IInitActivityProvider.class);


    public ImageView bgImage;//闪屏大图
    public ImageView fullBgImage;//闪屏全屏大图
    public Button jumpButton;//跳过按钮控件

    public IInit$IPresenter presenter;

    /**
     * The three measured insets and the window height are filled in initView and used only to size
     * fullBgImage. totalHeight is their sum.
     */
    public int topInset;
    public int bottomInset;
    public int navBarHeight;
    public int windowHeight;
    public int totalHeight;


    /**
     * Called when the app's status page must be shown. This activity finishes right after routing
     * so the splash is not left on the back stack.
     */
    @Override
    public void goInitStatus() {
        PageRouter.getsInstance().build("/activity/initstatus").navigation();
        finish();
    }


    /**
     * The alert is created non-cancelable and its only button ends the whole process, so the user
     * cannot continue past an account error.
     */
    @Override
    public void showAccountError(String tag, String msg) {
        DialogUtil.showAlert(this, tag, msg, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
    }

    /**
     * Picks the next page in a fixed priority. The guide page comes first, then fingerprint lock,
     * then gesture lock, then no lock. In each lock branch, send-to mode changes only the
     * nextPageBuild target ("/activity/sendto" instead of "/activity/mainActivity"). Security mode
     * switches the gesture page to its secure variant.
     */
    @Override
    public void enterApp() {
        //是否需要展示引导页
        if (initProvider.shouldShowGuide()) {
            // The provider takes over routing here, and this activity is not finished on this
            // path.
            initProvider.onControlCreated(pageControl);
            return;
        }
        if (FingerprintHelper.isEnabled()) {
            //开启了指纹解锁
            if (SendToManager.getInstance().isSendTo()) {
                //如果开启了推送模式则优先去推送模式
                PageRouter.getsInstance().build("/activity/fingerLoginActivity").withString
                        ("nextPageBuild",
                                "/activity/sendto").navigation();
            } else {
                //去主页面
                PageRouter.getsInstance().build("/activity/fingerLoginActivity").withString
                        ("nextPageBuild",
                                "/activity/mainActivity").navigation();
            }
        } else if (GestureHelper.isGestureSet()) {
            // 开启了密码锁
            if (SendToManager.getInstance().isSendTo()) {
                //如果开启了推送模式则优先去推送模式
                if (DeviceConfig.isSecurityMode()) {
                    PageRouter.getsInstance().build("/activity/securityGestureLoginActivity").withString
                            ("nextPageBuild", "/activity/sendto").navigation();
                } else {
                    PageRouter.getsInstance().build("/activity/gestureLoginActivity").withString
                            ("nextPageBuild",
                                    "/activity/sendto").navigation();
                }
            } else {
                if (DeviceConfig.isSecurityMode()) {
                    //如果开启了安全桌面模式，则去安全桌面页
                    PageRouter.getsInstance().build("/activity/securityGestureLoginActivity").withString
                            ("nextPageBuild", "/activity/mainActivity").navigation();
                } else {
                    //进入密码解锁界面
                    PageRouter.getsInstance().build("/activity/gestureLoginActivity").withString ("nextPageBuild", "/activity/mainActivity").navigation();
                }
            }
        } else {
            //进入MainActivity
            if (SendToManager.getInstance().isSendTo()) {
                //如果开启了推送模式则优先去推送模式
                SendToActivity.go(this);
                // Returns before the finish() below, so on the send-to path without any lock this
                // activity is left open.
                return;
            }
            PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 0).navigation();
            // appHotStart is only reached on the plain main-page path, not on any lock or send-to
            // route.
            presenter.appHotStart();
        }
        finish();
    }

    /**
     * 加载本地图片
     */
    public void loadLocalImage(File file, ImageView targetImage) {
        // The extension is the text after the last dot, lower-cased. "splash.GIF" gives "gif" and
        // loads animated. "splash" with no dot leaves ext null and falls to the static loader.
        String fileName = file.getName();
        String ext = null;
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            ext = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
        }
        if (TextUtils.equals(ext, "gif")) {
            ImageLoaders.loader.get().loadGif(this, file.getPath(), targetImage);
        } else {
            ImageLoaders.loader.get().load(this, file.getPath(), targetImage, null, null);
        }
    }

    /**
     * 加载广告图片
     */
    public void loadAdvertiseImage(ImageView targetImage) {
        // The URL comes from stored preferences. When it is empty, nothing is loaded and the
        // target view stays blank.
        String url = AppConfig2.PreferenceStore.getString("app-advertise-url");

        if (!TextUtils.isEmpty(url)) {
            // Unlike loadLocalImage, this test is case-sensitive on the raw URL. "a.gif" loads as
            // a GIF, but "a.GIF" goes to the static loader.
            if (url.endsWith("gif")) {
                try {
                    ImageLoaders.loader.get().loadGif(this, url, targetImage);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    ImageLoaders.loader.get().load(this, url, targetImage, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // ❗️❗️ 请求权限
    public void requestBootPermissions() {
        // The permission step runs inside the boot-check callback, so presenter.start() never runs
        // before checkBoot reports back.
        AppBootHelper.checkBoot(this, (resultStr) -> {
            String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission
                    .WRITE_EXTERNAL_STORAGE};
            // With both permissions already held, the presenter starts immediately. Otherwise
            // start is deferred to onRequestPermissionsResult, which receives the same
            // REQUEST_CODE.
            if (!PermissionUtil.hasPermissions(this, permissions)) {
                PermissionUtil.requestPermissions(this, permissions, PermissionUtil.REQUEST_CODE);
            } else {
                presenter.start();
            }
            return null;
        });
    }

    // ❗️❗️获取权限，提示用户权限的用途
    public void showPermissionDenied(@StringRes int resId) {
        // Confirm opens the app settings and closes the splash, so startup resumes only on a later
        // launch. Cancel continues startup without the permission.
        DialogUtil.showConfirm(this, getString(resId), (dialog, which) -> {
                    // 进入系统设置
                    PermissionUtil.openAppSettings(InitActivity.this);
                    InitActivity.this.finish();
                },
                // 取消，继续启动App
                (dialog, which) -> presenter.start());
    }

    @Override
    public void showCountdown(int i) {
        // The button is shown on the first tick and its text is refreshed each time, with i
        // filling the format argument of R.string.init_jump.
        jumpButton.setVisibility(View.VISIBLE);
        updateJumpText(i);
    }


    /**
     * 加载页面布局
     */
    public void setupActivity(boolean shouldFinish) {
        // The layout is set even on the finishing path, so the base page always has content before
        // finish() takes effect.
        setLayout(R.layout.wpl_init_activity);

        if (shouldFinish) {
            finish();

        } else {
            // The presenter must exist before initView, because initView asks it for the launch
            // picture and the full-screen flag, and the jump button calls it.
            initPresenter();
            initView();
            // Guards against a second registration of the same subscriber, which EventBus rejects
            // with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // The privacy check either asks for the dialog, which on acceptance leads to
            // requestBootPermissions, or reports prior agreement and goes straight to the
            // permission step.
            ShowPrivacyAgreementDialog.check(new ShowPrivacyAgreementDialog.Callback() {
                @Override
                public void onShowPrivacy(String Url, String number) {
                    showPrivacyDialog(Url, number);
                }

                @Override
                public void onAgreed() {
                    requestBootPermissions();
                }
            });


        }
    }

    public void updateJumpText(int i) {
        jumpButton.setText(String.format(getString(R.string.init_jump), i));
    }


    public void showPrivacyDialog(String Url, String number) {
        // start continues to the permission step. stop, taken when the user declines, terminates
        // the process.
        presenter.showPrivacy(new Startable() {

            @Override
            public void start() {
                requestBootPermissions();
            }

            @Override
            public void stop() {
                System.exit(0);
            }

        }, Url, number);
    }


    @Override
    public void goLogin() {
        // When the provider flag is set, the provider handles login routing, and this activity is
        // not finished here.
        if (initProvider.isRefreshable()) {
            initProvider.onControlDestroyed(pageControl);
            return;
        }
        // A stored loginid means an account is remembered, so only the password page is needed. An
        // empty or missing one sends the user to the full account login, with an update check
        // requested.
        if (TextUtils.isEmpty(ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString
                ("loginid"))) {
            //去登录界面
            PageRouter.getsInstance().
                    build("/activity/loginaccount").
                    withBoolean("needCheckUpdate", true).
                    navigation();
        } else {
            //去密码登录界面
            PageRouter.getsInstance().
                    build("/activity/loginpassword").
                    navigation(getContext());
        }

        finish();
    }

    public void initPresenter() {
        // The presenter is built by name through the module factory, with this view and
        // pageControl passed in that order.
        presenter = (IInit$IPresenter) ModuleFactory.presenters.create("InitPresenterV8", this, pageControl);
    }

    public void initView() {
        //绑定两个图
        bgImage = findViewById(R.id.iv_init_bg);

        fullBgImage = findViewById(R.id.iv_init_full_bg);
        //加载跳过图标
        jumpButton = (Button) findViewById(R.id.bt_jump);
        // The button hides itself before notifying the presenter. The visibility test then makes
        // any repeated tap a no-op, so clickOnJump fires at most once per showing.
        jumpButton.setOnClickListener((v) -> {

            if (jumpButton.getVisibility() == View.VISIBLE) {
                jumpButton.setVisibility(View.INVISIBLE);
                presenter.clickOnJump();
            }
        });
        // The same handler serves both splash images. Tapping opens the stored jump URL in a
        // browser chooser, but only when some activity can handle ACTION_VIEW for it.
        View.OnClickListener clickListener = v -> {
            String jumpUrl = AppConfig2.PreferenceStore.getString("app-init-jump-url");
            if (!TextUtils.isEmpty(jumpUrl)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(jumpUrl);
                intent.setData(content_url);
                if (intent.resolveActivity(AppContext.get().getPackageManager()) != null) {
                    try {
                        //强制弹出浏览器选择
                        Intent chooser = Intent.createChooser(intent, getString(R.string.about_select_browser));
                        // The chooser is started from the application context rather than this
                        // activity, which Android only allows with FLAG_ACTIVITY_NEW_TASK.
                        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.get().startActivity(chooser);

                        // Only the V8 presenter is told that the user left through the
                        // advertisement. Other presenter types get no notice.
                        if (presenter instanceof InitPresenterV8) {
                            ((InitPresenterV8) presenter).jumpAdvertiseDeal();
                        }
                    } catch (Exception e) {
                        ToastUtil.showToast(getString(R.string.about_start_browser_error));
                    }
                }
            }

        };

        bgImage.setOnClickListener(clickListener);

        fullBgImage.setOnClickListener(clickListener);
        // Turns off system-window fitting and both bar paddings so the splash can draw edge to
        // edge, then resets the page layout.
        pageControl.setFitsSystemWindows(false);
        pageControl.setStatusBarPadding(false);
        pageControl.setNavBarPadding(false);
        pageControl.getPageLayout().reset();

        topInset = ScreenUtils.getStatusBarHeight(pageControl.getContext());
        bottomInset = ScreenUtils.getBottomInset(pageControl.getActivity());
        navBarHeight = ScreenUtils.getNavBarHeight(pageControl.getContext());

        windowHeight = ScreenUtils.getWindowHeight(getWindowManager());

        totalHeight = topInset + navBarHeight + bottomInset;

        if (fullBgImage != null) {
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) fullBgImage.getLayoutParams();
            // The height falls back in order. A measured window height wins. Above Android P the
            // inset total is used, for example 24 + 48 + 0 = 72 px. On older versions only the
            // status bar height is used.
            if (windowHeight != 0) {
                rl.height = windowHeight;
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                rl.height = totalHeight;
            } else {
                rl.height = topInset;
            }
            File launchPicFile = presenter.getLanuchPicFile();
            boolean isFull = presenter.getIsFull();


            // A cached launch picture file takes priority over the advertisement URL. isFull
            // decides which of the two image views is made visible and receives the picture.
            if (launchPicFile != null) {
                if (isFull) {
                    fullBgImage.setVisibility(View.VISIBLE);
                    loadLocalImage(launchPicFile, fullBgImage);
                } else {
                    bgImage.setVisibility(View.VISIBLE);
                    loadLocalImage(launchPicFile, bgImage);
                }
            } else {
                ImageView targetImage = bgImage;
                if (isFull) {
                    fullBgImage.setVisibility(View.VISIBLE);
                    targetImage = fullBgImage;
                } else {
                    bgImage.setVisibility(View.VISIBLE);
                }
                loadAdvertiseImage(targetImage);

            }
        }
    }

    /**
     * @param event EventBus用于接收异步消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AppEvent event) {
        // When the provider flag is set, every event goes to the provider. Otherwise only code
        // 3270 is acted on, restoring advertisement-jump handling on a V8 presenter. Any other
        // code is ignored.
        if (initProvider.isCacheEnabled()) {
            initProvider.onEvent(this, event);
        } else {
            switch (event.code) {
                case 3270:
                    if (presenter instanceof InitPresenterV8) {
                        ((InitPresenterV8) presenter).recoverJumpAdvertiseDeal();
                    }
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * 处理权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // With the provider flag set, the provider receives the result and none of the handling
        // below runs.
        if (initProvider.isTitleBarVisible()) {
            initProvider.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
            return;
        }
        if (requestCode == PermissionUtil.REQUEST_CODE) {
            try {
                // ❗️❗️校验是否全部获取成功
                if (PermissionUtil.hasPermissions(this, permissions)) {
                    presenter.start();
                } else {// ❗️❗️提示用户权限的用途
                    // Only the first two requested entries are checked, in the order
                    // requestBootPermissions uses (phone state, then storage). The first one found
                    // denied shows its explanation and stops. If neither of the two is denied, or
                    // fewer than two came back, startup continues anyway.
                    if (permissions.length >= 2) {
                        // 获取设备信息被拒绝
                        if (!PermissionUtil.isPermissionGranted(this, permissions[0])) {
                            showPermissionDenied(R.string.permission_read_phone_state);
                            return;
                        }
                        // 文件存储权限被拒绝
                        if (!PermissionUtil.isPermissionGranted(this, permissions[1])) {
                            showPermissionDenied(R.string.permission_storage);
                            return;
                        }
                    }
                    presenter.start();

                }
            } catch (IllegalArgumentException ex) {
                // An IllegalArgumentException from the permission checks is only logged, and
                // startup is then not resumed from this result.
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void showMessage(String msg) {
        // The warning is non-cancelable, and dismissing it closes the splash.
        DialogUtil.showAlert(this, getString(R.string.warn), msg, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InitActivity.this.finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // ❗️根据intent flag判断重复启动
        boolean duplicatedLaunch = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;

        if (!duplicatedLaunch) {
            duplicatedLaunch = !isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN
                    .equals(getIntent().getAction());
        }

        // 判断重复启动时是否直接关闭
        if (duplicatedLaunch && !EpointAppManager.getInstance().isEmpty()) {
            duplicatedLaunch = true;
        } else {
            duplicatedLaunch = false;
        }

        // The duplicate check reads the launch intent before the base onCreate, and the result is
        // acted on only afterwards.
        super.onCreate(savedInstanceState);

        if (initProvider.isOfflineMode()) {
            initProvider.onActivityCreate(this, savedInstanceState);
        } else {
            setupActivity(duplicatedLaunch);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When the provider flag is set, the early return also skips presenter.onDestroy and the
        // EventBus unregistration below.
        if (initProvider.isAutoLoginEnabled()) {
            initProvider.onActivityStop(this);
            return;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            // 取消注册
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing does nothing beyond the base class unless this provider flag is set.
        if (initProvider.isSwipeBackEnabled()) {
            initProvider.onPreCreate(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (initProvider.isLandscapeOnly()) {
            initProvider.onActivityStart(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (initProvider.isNetworkCheckEnabled()) {
            initProvider.onActivityResume(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (initProvider.isFullScreen()) {
            initProvider.onActivityPause(this);
        }
    }

    @Override
    public void showRegister() {
        // Routes to the main status page and closes the splash.
        PageRouter.getsInstance().build("/activity/mainstatus").navigation();
        finish();
    }
}
