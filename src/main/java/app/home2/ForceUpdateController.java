/*
 * Page controller that marks the pending update as forced when the stored force_update JSON names
 * the installed version, then runs the base update check.
 */
package app.home2;

import android.app.Activity;
import android.text.TextUtils;

import app.ui.style.AppConfig2;
import app.common.util.ActivityUtils;
import app.provider.ServiceLocator;
import app.ui.style.BasePage;
import app.base.page.PageControl;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class ForceUpdateController extends BasePage {
    @Nullable
    public Activity activity;

    public ForceUpdateController(@NotNull PageControl pageControl){
        super(pageControl);
        // The activity is captured at construction for the version lookup and cleared in
        // onDestroy, so the controller holds no reference to it after the page ends.
        activity = pageControl.getActivity();
    }

    @Override
    public void onDestroy() {
        if (activity!=null) {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void checkForceUpdate() {
        try {
            String forceUpdate = AppConfig2.PreferenceStore.get("force_update");

            if (!TextUtils.isEmpty(forceUpdate)){
                String versionName = ActivityUtils.getVersionName(activity);
                JSONObject jsonObject = new JSONObject(forceUpdate);
                // Example: force_update {"android":"3.2.0"} with installed version 3.2.0 empties
                // the per-user key (loginid + version + keySuffix) and sets isforce to 1; another
                // version, or no "android" key, leaves updateBean untouched.
                if(jsonObject.has("android") && versionName.equals(jsonObject.getString("android"))){
                    String key = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid") + updateBean.version + keySuffix;
                    AppConfig2.PreferenceStore.put(key, "");
                    updateBean.isforce = 1;
                }
            }
            super.checkForceUpdate();
        } catch (Throwable throwable) {
            // The unchecked generic cast in sneakyThrow lets a checked JSONException leave this
            // method even though it declares no throws clause.
            throw sneakyThrow(throwable);
        }
    }

    // 原样抛出异常，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
