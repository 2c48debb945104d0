/*
 * Checks whether the system download provider package is enabled and, if it is not, shows a dialog
 * that sends the user to that package's settings page. checkDownloadEnabled is the entry point: it
 * asks isDownloadManagerEnabled and, on false, shows the dialog from createDisabledDialog. The
 * dialog's OK button goes through openDownloadSettings to openAppDetailSettings. Every method is
 * static and no state is kept.
 */
package app.download;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.quaralia.ccim.R;

/**
 * 系统下载管理器的帮助类
 */
public final class DownloadManagerHelper {

    public static void openDownloadSettings(Context context) {
        openAppDetailSettings(context);
    }

    /**
     * 创建 下载管理器 被禁用的对话框
     *
     * @param context context
     * @return 下载管理器被禁用的对话框
     */
    public static AlertDialog createDisabledDialog(final Context context) {
        // Not cancelable, so back presses and outside taps do not close it and OK is the only way
        // out.
        return new AlertDialog.Builder(context)
                .setMessage("下载失败，系统下载管理器被禁用。 请启用后重试")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        openDownloadSettings(context);
                    }
                })
                .setCancelable(false)
                .create();
    }

    public static void openAppDetailSettings(final Context context) {
        try {
            Intent it = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Targets the download provider's own details page, not this app's page, so the user
            // can re-enable it there.
            it.setData(Uri.parse("package:" + "com.android.providers.downloads"));
            context.startActivity(it);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            context.startActivity(intent);
        }
    }

    /**
     * 检查下载管理器，未启用的话弹出Dialog
     *
     * @param context
     * @return 下载管理器是否启用的状态，true:启用，false:未启用
     */
    public static boolean checkDownloadEnabled(Context context) {
        // The dialog is shown as a side effect, so the caller only needs the returned flag to
        // decide whether to go on.
        boolean isEnable = isDownloadManagerEnabled(context);
        if (!isEnable) {
            createDisabledDialog(context).show();
        }
        return isEnable;
    }

    /**
     * @return 判断系统的下载功能是否已启用
     */
    public static boolean isDownloadManagerEnabled(Context context) {
        boolean isEnable;
        String packageName = "com.android.providers.downloads";
        // The package name is fixed; getApplicationEnabledSetting throws IllegalArgumentException
        // when that package is not installed, and nothing here catches it.
        int state = context.getPackageManager().getApplicationEnabledSetting(packageName);

        // Above API 18 the disabled-until-used state also counts as disabled. In both branches the
        // default and enabled states count as enabled.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            isEnable = !(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                    state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                    state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED);

        } else {
            isEnable = !(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                    state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        }
        return isEnable;
    }
}
