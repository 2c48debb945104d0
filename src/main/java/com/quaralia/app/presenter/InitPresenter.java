/*
 * Drives the splash screen: it checks the device environment and APK signature, shows the launch
 * page, requests app configuration and then routes the user. State is shared through public
 * fields: AppConfigCallback sets isGetAppParamsSuccess and posts tryGo after `during`,
 * getLanuchPicFile writes during and isFull, and the Handler's messages 0, 1 and 2 retry routing
 * or re-request configuration. tryGo ends the wait by loading the launch flow when the model has
 * launch enabled, or by going to login once configuration has arrived, and clears pending messages
 * in both cases. onDestroy nulls the handler and view, so later callbacks find nulls.
 */
package com.quaralia.app.presenter;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.bean.DefaultLanuchBean;
import com.quaralia.app.bean.FestivalLanuchBean;
import com.quaralia.app.impl.IInit$IPresenter;
import com.google.gson.JsonObject;

import app.home.contract.LaunchRepository;
import app.home.contract.LoginView;
import app.home.contract.Startable;
import lib.platform.app.model.LaunchModel;
import app.ui.style.OperationLogger;
import app.common.AppContext;
import app.common.PreferenceStore;
import lib.common.core.frame.device.ScreenUtils;
import app.net.api.ApiCallback;
import app.base.page.PageControl;
import security.env.RootDetector;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

/**
 * 闪屏页 初始化 P层
 */
@Deprecated
public class InitPresenter implements IInit$IPresenter {

    /**
     * Delay in milliseconds between the first routing attempt (message 0) and its single retry
     * (message 1).
     */
    public final long requestInterval = 3000;
    /**
     * Launch-image display time in milliseconds, parsed from seconds in getLanuchPicFile; for
     * example, a during of "2.5" becomes 2500. It is 0 until that method runs, and start adds it
     * to the 3000 ms delay of the first attempt.
     */
    public long during = 0;
    public final LaunchRepository initModel;
    public LoginView initView;
    public PageControl pageControl;
    /**
     * Captured at construction; handlerDuring measures the elapsed display time against it.
     */
    public final long startTime = System.currentTimeMillis();
    public Handler handler;
    /**
     * 是否全屏
     */
    public boolean isFull = true;
    /**
     * Set by chechApkHash when the stored hash does not contain the current one; read through
     * getErrerToast.
     */
    public String errerToast;

    /**
     * 获取应用相关配置是否成功
     */
    public boolean isGetAppParamsSuccess = false;

    public InitPresenter(LoginView initView, PageControl pageControl) {
        this.initView = initView;
        this.pageControl = pageControl;
        this.initModel = new LaunchModel();
        // Handler() without a Looper binds to the constructing thread's looper, so the presenter
        // must be built on a thread that has one.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // First attempt, sent from start; if tryGo could not route yet, one retry is
                    // scheduled after requestInterval.
                    case 0:
                        //尝试跳转
                        if (tryGo()) {
                            handler.sendEmptyMessageDelayed(1, requestInterval);
                        }
                        break;
                    // Retry: if routing still cannot happen, the view shows a loading indicator
                    // and no further retry is scheduled.
                    case 1:
                        if (tryGo() && InitPresenter.this.initView != null) {
                            InitPresenter.this.initView.showLoading();
                        }
                        break;
                    // Re-requests configuration only while a view is attached.
                    case 2:
                        if (InitPresenter.this.initView == null) {
                            break;
                        }
                        requestAppConfig();
                        break;
                }

            }
        };
    }

    @Override
    public void start() {
        Context context = AppContext.getContext();
        // The environment check runs only when the app_env_check resource equals "1". A rooted,
        // emulated or hooked device gets a message, and start returns before the launch page is
        // shown or anything is requested.
        if (TextUtils.equals("1", context.getString(R.string.app_env_check))) {
            if (RootDetector.isRooted(context, null) || RootDetector.isEmulator() || RootDetector.isHooked()) {
                if (initView != null) {
                    initView.showMessage(context.getString(R.string.warn_device_unsafe));
                }
                return;
            }
        }
        // start goes on with the steps below whatever chechApkHash finds.
        chechApkHash();
        /*
         * 显示启动页
         */
        initModel.showLaunch();
        /*
         * 获取app相关参数
         */
        requestAppConfig();

        //3秒后跳转登录，这里延迟时间会在获取到启动页数据之后修改
        handler.sendEmptyMessageDelayed(0, 3000 + during);
        // 记录操作日志
        OperationLogger.logOperation("2");
    }

    /**
     * Compares the stored "app-apk-hash" preference with the signing hash of the running package,
     * and only when the app_checkhash_enable resource is "1". The match uses contains, so a stored
     * value that includes the current hash anywhere passes.
     */
    public void chechApkHash() {
        Application application = AppContext.getApplication();
        if ("1".equals(application.getString(R.string.app_checkhash_enable))) {
            // 检查应用程序签名验证
            String configHashStr = PreferenceStore.INSTANCE.getValue("app-apk-hash");
            // 应用当前的签名信息
            String currentHashStr = getApkHash(application);
            // 进行匹配
            if (configHashStr.contains(currentHashStr)) {
                return;
            }
            errerToast = application.getString(R.string.warn_hash_wrong);
            if (initView != null) {
                if (handler != null) {
                    // Removing callbacks and messages cancels the queued routing attempts, so the
                    // splash does not navigate past the warning.
                    handler.removeCallbacksAndMessages(null);
                }
                initView.showMessage(errerToast);
            }
        }
    }

    /**
     * Returns the SHA-1 digest of the first signing certificate as upper-case hex byte pairs
     * joined by colons; for example, bytes 0x0A and 0xFF give "0A:FF". Any exception yields "".
     */
    public String getApkHash(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = packageInfo.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (byte aPublicKey : publicKey) {
                String appendString = Integer.toHexString(0xFF & aPublicKey)
                        .toUpperCase(Locale.US);
                // Integer.toHexString drops leading zeros, so a single digit such as "A" is padded
                // to "0A" to keep each byte two characters long.
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Strips the colon appended after the last byte.
            return result.substring(0, result.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void appHotStart() {
        // On a hot start the configuration is reloaded, but both callbacks are empty, so the
        // result is not acted on here.
        initModel.loadConfig(new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject object) {

            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {

            }
        });
    }

    @Override
    public void showPrivacy(Startable startable, String preBase64, String postBase64) {

    }

    @Override
    public void clickOnJump() {

    }

    /**
     * 获取应用启动的相关参数
     */
    public void requestAppConfig() {
        // Each call creates a new AppConfigCallback bound to this presenter, so every successful
        // request, including those triggered by message 2, schedules its own tryGo.
        initModel.checkLaunch(new AppConfigCallback(this));
    }

    /**
     * 尝试跳过引导页
     *
     * @return true 尚未跳转，需要继续等待 false 已跳转
     */
    public boolean tryGo() {
        // When the model reports launch enabled, all pending messages are dropped and loadLaunch
        // takes over: success hides loading, and failure shows the register view unless the code
        // is 417 or 401. False is returned, so handler case 0 schedules no retry.
        if (initModel.isLaunchEnabled()) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }

            initModel.loadLaunch(new ApiCallback<Void>() {
                @Override
                public void onResponse(@Nullable Void object) {
                    if (initView != null) {
                        initView.hideLoading();
                    }
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                    if (initView != null && errorCode != 417 && errorCode != 401) {
                        initView.showRegister();
                    }
                }
            });
            return false;
        } else if (initView != null && isGetAppParamsSuccess) {
            // Reached only when launch is disabled and configuration has arrived; clearing
            // messages after navigating keeps a queued attempt from routing a second time.
            initView.goLogin();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            return false;
        }
        // True means nothing was done yet and the caller should keep waiting.
        return true;
    }

    /**
     * 在展示时长结束后发送跳转消息
     */
    public boolean handlerDuring() {
        // Schedules message 1 for the remaining display time; for example, with during 3000 and
        // 1200 ms elapsed since startTime it fires after 1800 ms. When the time has already passed
        // nothing is sent, yet true is still returned.
        long endTime = System.currentTimeMillis();
        long cha = endTime - startTime;
        if (cha < during) {
            handler.sendEmptyMessageDelayed(1, during - cha);
        }
        return true;
    }

    /**
     * 获取闪屏页图片文件
     */
    @Override
    public File getLanuchPicFile() {
        // Festival entries come first: the first one whose start and end timestamps bracket the
        // current time decides isFull, during and the image. It returns even when no file can be
        // derived, so the default launch is then not tried.
        DefaultLanuchBean defaultLaunch = initModel.getDefaultLaunch();
        List<FestivalLanuchBean> festivalList = initModel.getFestivalList();
        if (festivalList != null && festivalList.size() > 0) {
            long nowDate = System.currentTimeMillis();
            for (FestivalLanuchBean bean : festivalList) {
                if (nowDate > bean.startdate && nowDate < bean.enddate) {
                    isFull = (bean.isfull == 1);
                    // A non-numeric festival during is not caught here, so the parse exception
                    // leaves the method.
                    during = (long) (Double.parseDouble(bean.during) * 1000);
                    String imgurl = getImgurl(bean);
                    if (TextUtils.isEmpty(imgurl)) {
                        return null;
                    }
                    // The file name is everything after the first "filename="; for example,
                    // ".../img?filename=a.png" gives "a.png", which getLanuchPicByName then looks
                    // up on disk.
                    if (imgurl.contains("filename=")) {
                        return getLanuchPicByName(
                                imgurl.substring(imgurl.indexOf("filename=") + ("filename=").length()));
                    }
                    return null;
                }
            }
        }
        if (defaultLaunch != null) {
            isFull = (defaultLaunch.isfull == 1);
            try {
                // A malformed default duration is logged, and during keeps its previous value.
                during = (long) (Double.parseDouble(defaultLaunch.during) * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String imgurl = getImgurl(defaultLaunch);
            if (TextUtils.isEmpty(imgurl)) {
                return null;
            }
            if (imgurl.contains("filename=")) {
                return getLanuchPicByName(imgurl.substring(imgurl.indexOf("filename=") + ("filename=").length()));
            }
        }
        return null;
    }

    public long getRequestInterval() {
        return requestInterval;
    }

    @Override
    public boolean getIsFull() {
        return isFull;
    }

    public boolean isFull() {
        return isFull;
    }

    public String getErrerToast() {
        return errerToast;
    }

    /**
     * Picks the image URL for the current screen; festival beans are passed in here as
     * DefaultLanuchBean too. Large and extra-large screen layouts count as tablets: width not
     * greater than height selects pad_vertical, otherwise pad_horizontal. Other screens, and any
     * call without pageControl, use phone.
     */
    public String getImgurl(DefaultLanuchBean bean) {
        if (pageControl != null) {
            Context context = pageControl.getContext();
            if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                if (ScreenUtils.getScreenWidth(context) <= ScreenUtils.getScreenHeight(context)) {
                    // 平板竖屏图片
                    return bean.pad_vertical;
                } else if (ScreenUtils.getScreenWidth(context) >= ScreenUtils.getScreenHeight(context)) {
                    // 平板横屏图片
                    return bean.pad_horizontal;
                }
            }
        }
        //phone 手机图片可用
        return bean.phone;
    }

    public boolean isGetAppParamsSuccess() {
        return isGetAppParamsSuccess;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public LoginView getInitView() {
        return initView;
    }

    public LaunchRepository getInitModel() {
        return initModel;
    }

    public Handler getHandler() {
        return handler;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuring() {
        return during;
    }

    /**
     * Looks first under the model's launch-image directory, then under the launch-type directory,
     * and returns null when neither file exists.
     */
    public File getLanuchPicByName(String fileName) {// 判断 launchType/fileName || launchImg/fileName
        String launchType = initModel.getLaunchType() + File.separator + fileName;
        String launchImg = initModel.getLaunchImage() + File.separator + fileName;
        File launchImgFile = new File(launchImg);
        if (launchImgFile.exists()) {
            return launchImgFile;
        }
        File launchTypeFile = new File(launchType);
        if (launchTypeFile.exists()) {
            return launchTypeFile;
        }
        return null;
    }

    /**
     * All messages are removed before the handler is nulled, so queued tryGo runs stop; the null
     * checks elsewhere guard the view, handler and pageControl fields cleared here.
     */
    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (initView != null) {
            initView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }
}
