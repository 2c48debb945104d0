/*
 * Settings page for incoming-call notification and a dependent sync switch. Both flags are stored
 * per login id as "1" or "0" strings in the MMKV "config" store, under keys from IdEncoder.
 * Turning calls on needs overlay permission on API 23+ and also requests call-log permissions.
 * Turning calls off forces sync off and may stop PhoneService. Sync can only be switched on while
 * calls are on, and doing so starts PhoneService. The page also shows the last organization sync
 * time and offers a sync-now dialog.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.service.PhoneService;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.tencent.mmkv.MMKV;

import app.comingcall.ComingCallSettingCallback;
import framework.core.app.databinding.ComingCallSettingBinding;
import app.ui.style.AppConfig2;
import app.base.keys.IdEncoder;
import app.common.PreferenceStore;
import app.common.util.DateFormatUtil;
import app.common.PermissionUtil;
import app.router2.Router;
import app.provider.ServiceLocator;
import app.lifecycle.BaseView;
import framework.core.ui.widget.dialog.DialogUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 声明文件：app设置-来电通知
 */
@Route(path = "/activity/commingcallsetting")
public class ComingCallSettingActivity extends FrmBaseActivity implements BaseView {
    /**
     * The same store holds the per-login flags and the "key_lastSynTime" value read in initView.
     */
    public final MMKV mmkv = MMKV.mmkvWithID("config", 2, "config");
    public String lastSyncTime;
    public ComingCallSettingBinding binding;
    public boolean comingCallEnabled, syncEnabled;

    /**
     * Gives code outside this activity access to its store.
     */
    public static MMKV getMmkv(ComingCallSettingActivity activity) {
        return activity.mmkv;
    }

    /**
     * Until a sync time is shown, a row tap only toasts. After that, with phone permissions
     * granted, it flips the switch, which runs the switch's change listener. Without those
     * permissions it only requests them.
     */
    public void handleCallSwitchClick() {
        if (TextUtils.isEmpty(binding.tvSyncTime.getText().toString())) {
            toast(getString(R.string.coming_call_no_syn));
        } else {
            if (PermissionUtil.hasPermissions(pageControl.getContext(), PermissionUtil.phonePermissions)) {
                binding.sbComingCall.setChecked(!binding.sbComingCall.isChecked());
            } else {
                PermissionUtil.requestPermissions(pageControl.getContext(), PermissionUtil.phonePermissions, PermissionUtil.phonePermissionRequestCode);
            }
        }
    }

    /**
     * The call-log request does not affect the result. The method returns false only on API 23+
     * when overlays are not allowed. In that case it opens the overlay settings with request code
     * 0, which onActivityResult handles.
     */
    public boolean checkOverlayPermission() {
        if (!PermissionUtil.hasPermissions(getContext(), AppConfig2.callLogPermissions)) {
            PermissionUtil.requestPermissions(getContext(), AppConfig2.callLogPermissions, AppConfig2.permissionRequestCode);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                toast(getString(R.string.coming_call_permission));
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                startActivityForResult(intent, 0);
                return false;
            }
        }
        return true;
    }

    /**
     * The sync row and its divider follow the call-notification state.
     */
    public void setSyncViewsVisibility(boolean visible) {
        if (visible) {
            binding.llSyncSwitch.setVisibility(View.VISIBLE);
            binding.lineSyncSwitch.setVisibility(View.VISIBLE);
        } else {
            binding.llSyncSwitch.setVisibility(View.GONE);
            binding.lineSyncSwitch.setVisibility(View.GONE);
        }
    }

    public void showSyncDialog() {
        // Confirming shows a loading message and routes a full organization sync.
        // ComingCallSettingCallback receives this activity to handle the result.
        DialogUtil.showConfirmDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt), pageControl.getContext().getString(R.string.org_syn_now), true, (dialog, which) -> {
            showLoading(getString(R.string.org_issyning));
            Map<String, String> map = new HashMap<>();
            map.put("method", "synOrganization");
            map.put("issynall", "1");
            Router.getInstance().routeByPath(pageControl.getContext(), "contact.provider.serverOperation", map, new ComingCallSettingCallback(this));
        }, null);
    }

    public void initView() {
        String loginId = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
        setTitle(getString(R.string.coming_call_title));
        // Only an exact stored "1" counts as on; a missing value reads as off.
        comingCallEnabled = TextUtils.equals("1", mmkv.decodeString(IdEncoder.getAppComingFlag(loginId)));
        binding.sbComingCall.setChecked(comingCallEnabled);
        syncEnabled = TextUtils.equals("1", mmkv.decodeString(IdEncoder.getAppSyncFlag(loginId)));
        // Sync is shown as off whenever calls are off, whatever the stored sync flag says.
        if (!comingCallEnabled) {
            syncEnabled = false;
        }
        setSyncViewsVisibility(comingCallEnabled);
        binding.sbSync.setChecked(syncEnabled);
        binding.sbComingCall.setOnCheckedChangeListener((buttonView, checked) -> {
            // Calls that leave the switch at the current state return early. For example, the
            // unchecking done in onActivityResult after a denial ends here, because
            // comingCallEnabled is still false.
            if (checked == comingCallEnabled) {
                return;
            }
            if (checked) {
                if (checkOverlayPermission()) {
                    comingCallEnabled = true;
                    mmkv.encode(IdEncoder.getAppComingFlag(loginId), "1");
                }
            } else {
                // The service is stopped only when the stored sync flag was "1".
                String storedSyncFlag = mmkv.decodeString(IdEncoder.getAppSyncFlag(loginId), "0");
                if (TextUtils.equals(storedSyncFlag, "1")) {
                    PhoneService.stop(this);
                }
                syncEnabled = false;
                mmkv.encode(IdEncoder.getAppSyncFlag(loginId), "0");
                // This fires the sync listener. syncEnabled is already false, so that listener
                // returns early and does not stop the service a second time.
                binding.sbSync.setChecked(false);

                comingCallEnabled = false;
                mmkv.encode(IdEncoder.getAppComingFlag(loginId), "0");
            }
            setSyncViewsVisibility(comingCallEnabled);
        });
        binding.sbSync.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked == syncEnabled) {
                return;
            }
            if (isChecked) {
                // While calls are off, checking sync changes neither the field nor the store.
                if (comingCallEnabled) {
                    syncEnabled = true;
                    mmkv.encode(IdEncoder.getAppSyncFlag(loginId), "1");
                    PhoneService.startWithNotification(this, true);
                }
            } else {
                PhoneService.stop(this);
                syncEnabled = false;
                mmkv.encode(IdEncoder.getAppSyncFlag(loginId), "0");
            }
        });
        // The stored time is parsed and re-formatted with the same pattern. An empty value leaves
        // tvSyncTime blank, and a blank field blocks handleCallSwitchClick.
        String storedSynTime = mmkv.decodeString("key_lastSynTime");
        if (!TextUtils.isEmpty(storedSynTime)) {
            Date s = DateFormatUtil.parse(storedSynTime, DateFormatUtil.DEFAULT_PATTERN);
            String synTime = DateFormatUtil.format(s, DateFormatUtil.DEFAULT_PATTERN);
            lastSyncTime = synTime;
            binding.tvSyncTime.setText(synTime);
        }
        binding.llComingCall.setOnClickListener(v -> handleCallSwitchClick());
        binding.llSyncNow.setOnClickListener(v -> showSyncDialog());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the overlay settings screen opened in checkOverlayPermission. The
        // result is checked again with canDrawOverlays rather than trusting resultCode.
        if (requestCode == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                comingCallEnabled = true;
                String loginId = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
                mmkv.encode(IdEncoder.getAppComingFlag(loginId), "1");
                setSyncViewsVisibility(true);
            } else {
                binding.sbComingCall.setChecked(false);
                setSyncViewsVisibility(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ComingCallSettingBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        // Runs after the binding is set, because initView reads the switches and text views.
        initView();
    }
}
