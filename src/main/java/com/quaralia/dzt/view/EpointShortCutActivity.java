/*
 * Entry activity for a home-screen shortcut that shows no UI of its own. It stores the "title"
 * extra under RouteKeys.shortCutTitleKey. If ICommonInfoProvider reports the main activity alive,
 * it starts EpointMainActivity. Otherwise it starts the launcher activity named by the
 * "launcer_act" and "packName" manifest metadata. It finishes itself in every case.
 */
package com.quaralia.dzt.view;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.ui.style.AppConfig2;
import app.common.util.ToastUtil;
import app.provider.ServiceLocator;
import app.home2.RouteKeys;

public class EpointShortCutActivity extends FrmBaseActivity {
    public void launchMainOrLauncher() {
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            String title = bundle.getString("title");
            // A missing "title" extra stores null under the key.
            AppConfig2.INSTANCE.putString(RouteKeys.shortCutTitleKey, title);
        }
        if(ServiceLocator.getService(ICommonInfoProvider.class).isMainActivityAlive()){
            startActivity(new Intent(this, EpointMainActivity.class));
        }else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            try {
                ComponentName componentName = null;
                // A missing package, missing metadata or missing key raises an exception (a null
                // value fails at toString), which the catch turns into a toast.
                ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                String launcerAct = applicationInfo.metaData.get("launcer_act").toString();
                String packName = applicationInfo.metaData.get("packName").toString();
                componentName = new ComponentName(packName, launcerAct);
                intent.setComponent(componentName);
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.show("页面跳转失败，请检查PACKAGE_NAME及launcer_act配置是否正确!");
            }
        }

        // Finishing happens even when the launch failed, so a failed shortcut leaves only the
        // toast.
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchMainOrLauncher();
    }

}
