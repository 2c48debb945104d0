/*
 * Acts on a widget click: on creation or on a new intent it reads the key clicktype through
 * PreferenceStore and, when a type other than -1 is set, dispatches it. Dispatch hands the click
 * to WidgetActionHandler when the main activity is alive, otherwise starts the launcher activity
 * named in the app's manifest meta-data, and finishes the activity either way. A scan result
 * arriving in onActivityResult is opened as a URL.
 */
package com.quaralia.dzt.widget.appwidget;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import app.ui.style.NavigationHelper;
import app.common.PreferenceStore;
import app.common.util.ToastUtil;
import app.widget.WidgetActionHandler;
import app.common.Logger;
import app.provider.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.scan.ScanCaptureActivity;

public class EpointAppWidgetActivity extends FrmBaseActivity {
    /**
     * Reads the widget click type stored by the widget and handles it when set.
     */
    public void checkClickType() {
        String type = PreferenceStore.INSTANCE.getValue("clicktype");
        Logger.i("kkk", "type" + type);
        // An empty value or -1 skips dispatch; -1 is also the default the widget providers write
        // when a broadcast carries no type. The value must be numeric text for parseInt.
        if (!TextUtils.isEmpty(type) && Integer.parseInt(type) != -1) {
            dispatchClick();
        }
    }

    /**
     * Handles the click directly while the app is running, otherwise launches the app.
     */
    public void dispatchClick() {
        if (ServiceLocator.getService(ICommonInfoProvider.class).isMainActivityAlive()) {
            Logger.i("kkk", "App运行时,直接打开");
            // The handler receives this activity as its lifecycle owner and is called only while
            // pageControl is set.
            if (pageControl != null) {
                WidgetActionHandler.handleWidgetClick((LifecycleOwner) getContext());
            }
        } else {
            Logger.i("kkk", "App离线时,拉起应用");
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            try {
                // Without GET_META_DATA, metaData is not filled. A
                // missing meta-data key fails here and ends in the toast below.
                ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                String launcherAct = applicationInfo.metaData.get("launcer_act").toString();
                String packName = applicationInfo.metaData.get("packName").toString();
                intent.setComponent(new ComponentName(packName, launcherAct));
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.show("页面跳转失败，请检查PACKAGE_NAME及launcer_act配置是否正确!");
            }
        }
        // Reached after either branch, including a failed launch, so the activity never stays open
        // after a dispatch.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        // A cancelled scan is ignored.
        if (requestCode == ScanCaptureActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            String stringExtra = intent.getStringExtra(ScanCaptureActivity.SCAN_RESULT);
            NavigationHelper.getInstance().openUrlWithFlag(pageControl.getContext(), stringExtra, true);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The navigation bar is hidden before the click is checked; a dispatch finishes the
        // activity within this same call.
        pageControl.getNavBar().hide();
        checkClickType();
        Logger.i("kkk", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i("kkk", "onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An instance that is brought back receives the next click here rather than through
        // onCreate, so the check is repeated.
        checkClickType();
    }
}
