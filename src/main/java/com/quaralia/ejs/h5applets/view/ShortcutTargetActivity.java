package com.quaralia.ejs.h5applets.view;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.provider.ServiceLocator;
import app.ui.style.AppConfig2;
import app.common.util.ToastUtil;
import app.midevik.shortcut.ModuleRouter;

/**
 * 桌面快捷方式打开小程序的入口activity
 */
@Deprecated
public class ShortcutTargetActivity extends FrmBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            String appid = intent.getStringExtra("appid");
            if (ServiceLocator.getService(ICommonInfoProvider.class).isMainActivityAlive()) {
                ModuleRouter.openApplet(pageControl.getContext(), "h5://" + appid);
            } else {
                AppConfig2.PreferenceStore.put("midevik_intention", appid);
                Intent intent2 = new Intent(Intent.ACTION_MAIN);
                intent2.addCategory(Intent.CATEGORY_LAUNCHER);
                try {
                    // A missing "launcer_act" or "packName" entry makes toString fail; that
                    // failure and any lookup or start failure are caught, and only a toast is
                    // shown.
                    ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    String launcerPath = info.metaData.get("launcer_act").toString();
                    String pkgName = info.metaData.get("packName").toString();
                    ComponentName componentName = new ComponentName(pkgName, launcerPath);
                    intent2.setComponent(componentName);
                    startActivity(intent2);
                } catch (Exception e) {
                    ToastUtil.showToast("打开小程序失败，请检查PACKAGE_NAME及launcer_act配置是否正确!");
                }
            }
        }
        // Runs on every path, including a null intent, so this activity never stays on screen.
        finish();
    }
}
