/*
 * Base activity that asks for runtime permissions on each resume while the "vpn_enable" setting is
 * "1" and no earlier request has been refused. The subclass supplies the permission list; only the
 * missing ones are requested, under code 88. If any of them is refused, a dialog that cannot be
 * dismissed offers either the app's settings page or the subclass's onPermissionDenied. It also
 * clears permissionGranted, which stops later resumes from asking again. Results for any other
 * request code go to onUnhandledPermissionResult.
 */
package com.zallavo.im.vpn;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import app.recall.RecallSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限检查的activity基类
 */
public abstract class BaseCheckPermissionActivity extends RxAppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    //子类覆盖，返回所需权限
    public abstract String[] getRequiredPermissions();

    //子类覆盖，抽象方法，权限未通过时的操作
    public abstract void onPermissionDenied();

    //子类覆盖，抽象方法，其他请求码的权限授权事件
    public abstract void onUnhandledPermissionResult();

    //标记VPN是否能正常使用
    public boolean permissionGranted = true;

    /**
     * 1.判读是否授权
     * 2.申请授权
     */
    public void requestMissingPermissions() {
        // Before Android 6.0 permissions are granted at install time, so there is nothing to
        // request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        String[] permissions = getRequiredPermissions();
        List<String> deniedPermissions = findDeniedPermissions(permissions);
        // The lookup returns an empty list rather than null; a request is made only when at least
        // one permission is missing.
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), 88);
        }
    }

    /**
     * 寻找所有未授权的权限
     */
    public final List<String> findDeniedPermissions(String[] permissions) {
        // Keeps the input order; a permission listed twice and not granted appears twice.
        List<String> denyPermissions = new ArrayList<>();
        for (String value : permissions) {
            if (ContextCompat.checkSelfPermission(this, value) != PackageManager.PERMISSION_GRANTED) {
                denyPermissions.add(value);
            }
        }
        return denyPermissions;
    }

    //展示权限提示dialog
    public void showPermissionDialog() {
        // Because the dialog cannot be cancelled, the user must choose: "取消" calls the subclass's
        // onPermissionDenied, "确定" opens the app's settings page.
        new AlertDialog.Builder(this)
                .setTitle("提示信息")
                .setMessage("VPN启动缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPermissionDenied();//授权失败时，调用子类重载方法
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onSettingsDialogConfirmed(BaseCheckPermissionActivity.this);
                    }
                })
                .setCancelable(false)
                .show();
    }


    public static void onSettingsDialogConfirmed(BaseCheckPermissionActivity permissionActivity) {
        permissionActivity.openAppSettings();
    }

    /**
     * 跳转应用设置中心，进行权限授权
     */
    public final void openAppSettings() {
        // The package: URI selects this app's own details page in system settings.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * 全部授权检测
     */
    public final boolean allGranted(int[] results) {
        // An empty results array, as when a request is interrupted, counts as all granted, so no
        // dialog is shown.
        for (int result : results) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 权限授权回调
     *
     * @param requestCode  请求码
     * @param permissions  请求的权限
     * @param grantResults 结果集合
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 88 matches the request made in requestMissingPermissions; any other code is left to
        // the subclass.
        switch (requestCode) {
            case 88:
                if (!allGranted(grantResults)) {
                    showPermissionDialog();
                    // Nothing shown sets this back to true, so later onResume calls stop
                    // requesting.
                    permissionGranted = false;//标记VPN不可用
                }
                break;
            default:
                onUnhandledPermissionResult();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The constant comes first so a null setting simply compares false. This runs on every
        // resume, including the return from the settings page.
        if ("1".equals(RecallSettings.getSetting("vpn_enable")) && permissionGranted) {
            requestMissingPermissions();
        }
    }

}
