/*
 * Base for the conference fragments. It gives empty ConferenceListener callbacks and holds the
 * path that turns a conference screen into the floating window. checkOverlayPermission shows the
 * float window and calls close when overlays are allowed; otherwise it can show a dialog that
 * opens the overlay settings. Those settings are started for result, and onActivityResult rechecks
 * one second later without asking again, so coming back with the permission granted completes the
 * switch.
 */
package com.raldetra.ui.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import com.raldetra.model.ConferenceUpdateInfo;
import com.raldetra.model.KKConferenceInfo;
import com.quaralia.ccim.R;
import com.zallavo.view.kitActivity.KitBaseFragment;

import app.common.density.RomUtils;
import app.conference.floatwindow.ConferenceFloatViewManager;
import app.dialog2.DialogUtils;
import conference.ui.ConferenceListener;

public class BaseConferenceFragment extends KitBaseFragment implements ConferenceListener {
    /**
     * Every settings intent uses this one request code, so onActivityResult recognizes all of
     * them.
     */
    public static int overlayRequestCode = 99;
    /**
     * new Handler() binds to the looper of the thread that constructs the fragment; the delayed
     * recheck runs there.
     */
    public Handler handler = new Handler();

    @Override
    public void onConferenceStatus(KKConferenceInfo info) {

    }

    @Override
    public void onConferenceInfo(KKConferenceInfo info) {

    }

    @Override
    public void showTip(int code, String message) {

    }

    @Override
    public void onUpdateInfo(ConferenceUpdateInfo info) {

    }

    @Override
    public void close() {

    }

    /**
     * The float window is shown before close, which subclasses override to finish their screen.
     */
    public void finishConference() {
        ConferenceFloatViewManager.getInstance().showFloatWindow();
        close();
    }

    /**
     * @param needRequest 是否需要请求系统悬浮窗权限
     */
    @SuppressLint("CheckResult")
    public void checkOverlayPermission(boolean needRequest) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Below API 23 overlay drawing needs no runtime grant, so that path goes straight to the
        // floating window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)) {
                finishConference();
            } else {
                // With needRequest false, a missing permission is ignored and the screen stays as
                // it is.
                if (needRequest) {
                    showOverlayPermissionDialog();
                }

            }
        } else {
            finishConference();
        }
    }

    public final void showOverlayPermissionDialog() {
        DialogUtils.createBuilder(getContext())
                .setMessage(R.string.kk_system_alert_window_permissions)
                .setNegativeButton(R.string.ok, (dialog, which) -> {
                    openOverlaySettings();
                })
                .create()
                .show();
    }

    public final void openOverlaySettings() {
        if (getContext() == null) {
            return;
        }
        String packageName = getContext().getPackageName();
        try {
            //尝试使用标准方式请求悬浮窗权限
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + packageName));
            startActivityForResult(intent, overlayRequestCode);
        } catch (Exception e) {
            try {
                Intent intent;
                if (RomUtils.getRomType() == RomUtils.RomType.meizu) {
                    //打开魅族管理
                    intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("packageName", packageName);
                } else if (RomUtils.getRomType() == RomUtils.RomType.huawei) {
                    //打开华为管理
                    intent = new Intent();
                    intent.putExtra("packageName", packageName);
                    ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
                    intent.setComponent(comp);

                } else if (RomUtils.getRomType() == RomUtils.RomType.xiaomi) {
                    //打开小米管理
                    intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                    intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                    intent.putExtra("extra_pkgname", packageName);
                } else {
                    intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + packageName));
                    intent.putExtra("packageName", packageName);

                }
                startActivityForResult(intent, overlayRequestCode);
            } catch (Exception ex) {
                //打开系统默认管理
                try {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + packageName));
                    startActivityForResult(intent, overlayRequestCode);
                } catch (Exception ex1) {
                    Toast.makeText(getContext(), getContext().getString(R.string.setting_open_float_permission), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == overlayRequestCode) {
            // resultCode is not consulted; the permission is read again after one second with
            // needRequest false, so a permission that is still missing brings up no second dialog.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkOverlayPermission(false);
                }
            }, 1000);
        }
    }
}
