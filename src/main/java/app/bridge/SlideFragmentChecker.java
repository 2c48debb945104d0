package app.bridge;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.platform.base.config.SlideFragmentPolicy;
import com.quaralia.app.R;

/**
 * 侧滑页判断：EC 小程序页面（h5://应用id/路径）在 ECWebActivity 内以可侧滑返回的 Fragment 栈打开。
 * 是否启用由主进程按设备类型写入 SlideFragmentPolicy（手机开启、平板关闭），各进程 init 后读取。
 */
public final class SlideFragmentChecker {
    public static final SlideFragmentChecker INSTANCE = new SlideFragmentChecker();

    private static final String APPLET_SCHEME = "h5://";

    private Application application;
    private Boolean enabledOverride;

    private SlideFragmentChecker() {
    }

    /** enabled 为 null 时按 SlideFragmentPolicy 判断 */
    public void init(Application application, Boolean enabled) {
        this.application = application;
        this.enabledOverride = enabled;
    }

    /** Kotlin 默认参数形式的 init(application)，第二个参数缺省为 null */
    public static void initWithDefaults(SlideFragmentChecker checker, Application application, Boolean enabled, int mask, Object marker) {
        if ((mask & 2) != 0) {
            enabled = null;
        }
        checker.init(application, enabled);
    }

    public static boolean isEnabled() {
        if (INSTANCE.enabledOverride != null) {
            return INSTANCE.enabledOverride;
        }
        return INSTANCE.application != null && SlideFragmentPolicy.INSTANCE.isEnabled();
    }

    /** 小程序页面地址（h5://应用id/路径） */
    public static boolean isSlideUrl(String url) {
        return url != null && url.startsWith(APPLET_SCHEME);
    }

    /** 以小程序页面参数（appId 或 h5:// 地址）打开的页面 Fragment */
    public static boolean isSlideFragment(Fragment fragment) {
        if (fragment == null || !isEnabled()) {
            return false;
        }
        Bundle arguments = fragment.getArguments();
        if (arguments == null) {
            return false;
        }
        return !TextUtils.isEmpty(arguments.getString("appId")) || isSlideUrl(arguments.getString("pageUrl"));
    }

    /** ECWebActivity 选择页面类型和悬浮窗时的判断 */
    public static final class AppConfig2 {
        private AppConfig2() {
        }

        public static boolean isEcWebPage(String url) {
            return isSlideUrl(url);
        }

        /** 带 appId，或地址不是 http 网页时为小程序页面 */
        public static boolean isAppPage(Fragment fragment) {
            Bundle arguments = fragment == null ? null : fragment.getArguments();
            if (arguments == null) {
                return false;
            }
            String pageUrl = arguments.getString("pageUrl");
            return !TextUtils.isEmpty(arguments.getString("appId")) || (pageUrl != null && !pageUrl.startsWith("http"));
        }

        /** 悬浮窗只在 ec_slide_enable 为 "0" 时可用；没有地址的页面也不能悬浮 */
        public static boolean isFloatingDisabled(String url) {
            if (TextUtils.isEmpty(url) || INSTANCE.application == null) {
                return true;
            }
            return !"0".equals(INSTANCE.application.getString(R.string.ec_slide_enable));
        }
    }
}
