/*
 * Shows the notification switch as on and saves that setting at startup, and tapping the switch's
 * row opens the system settings. openNotificationSettings uses the per-app notification page on
 * Android 8.0 (API 26) and later, and PermissionUtil.openSettings on earlier versions. Any
 * exception it throws falls back to PermissionUtil.openSettings.
 */
package com.quaralia.dzt.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.RelativeLayout;

import com.quaralia.app.view.NotificationSettingActivity;
import com.quaralia.pagerouter.annotation.Route;

import app.common.PermissionUtil;

@Route(path = "/activity/notice_setting/new")
public class EpointNotificationSettingActivity extends NotificationSettingActivity {

    /**
     * 调用系统方法，跳转到通知管理页面
     * @throws Exception
     */
    public final void openNotificationSettings() throws Exception{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            //android 8.0引导
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE,getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        }else {
            PermissionUtil.openSettings(pageControl.getActivity());
        }
    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        super.initView();
        // The switch is forced on before saveNotificationSetting runs, so the state that gets
        // saved is always the checked one.
        binding.noticeSwitch.setChecked(true);
        saveNotificationSetting();

        //点击切换通知开关
        ((RelativeLayout) binding.noticeSwitch.getParent()).setOnClickListener(v -> {
            try {
                openNotificationSettings();
            }catch (Exception e){
                e.printStackTrace();
                // startActivity throws when no activity handles the intent; the general settings
                // page is opened instead.
                PermissionUtil.openSettings(pageControl.getContext());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
