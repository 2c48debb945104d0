/*
 * Reads two per-user flags from preferences under keys that IdEncoder builds from the current
 * loginid; a flag is true only when its stored value is exactly "1".
 */
package app.home2;

import android.text.TextUtils;
import android.util.Pair;

import app.base.keys.IdEncoder;
import app.ui.style.AppConfig2;
import app.provider.ServiceLocator;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

public class LoginFlagsHelper {
    /**
     * Resolved once when the class loads, and every later call reuses this provider.
     */
    public static ICommonInfoProvider userInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

    /**
     * 获取当前登录用户的两个标识
     */
    public static Pair<Boolean, Boolean> getLoginFlags() {
        String loginId = userInfoProvider.getUserInfo().optString("loginid");
        boolean isLoggedIn = TextUtils.equals("1", AppConfig2.PreferenceStore.get(IdEncoder.loginFlagKey(loginId)));
        boolean isFirstOpen = TextUtils.equals("1", AppConfig2.PreferenceStore.get(IdEncoder.firstOpenFlagKey(loginId)));
        return new Pair<>(isLoggedIn, isFirstOpen);
    }
}
