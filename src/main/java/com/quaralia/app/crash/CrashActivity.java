/*
 * Shows a crash report as a dialog over an otherwise empty, transparent activity. onCreate sets
 * the blank layout first. It then builds the detail text from the app version, the current date,
 * device info and the "extra_errors" intent extra, and only then opens the first dialog. Viewing
 * details reuses the same builder with new content. Reporting shows a toast and finishes, and
 * cancelling just finishes.
 */
package com.quaralia.app.crash;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.quaralia.app.R;

import android.app.AlertDialog;
import app.common.util.ActivityUtils;
import app.common.util.DateFormatUtil;
import app.common.util.ToastUtil;
import lib.common.core.frame.device.ScreenUtils;

public final class CrashActivity extends Activity {

    public AlertDialog.Builder dialogBuilder;
    public String errorDetail;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        buildErrorDetail();
        showErrorDialog();
    }

    public void buildErrorDetail() {
        // If the intent has no "extra_errors" extra, getStringExtra returns null and the
        // concatenation inserts the text "null".
        errorDetail = "Build version: " + ActivityUtils.getVersionName(this)
                + " \nCurrent date: " + DateFormatUtil.getCurrentDate()
                + " \nDevice: " + ScreenUtils.getDeviceInfo()
                + " \n \nStack trace:  \n" + getIntent().getStringExtra("extra_errors");
    }

    public void initLayout() {
        RelativeLayout relativeLayout = new RelativeLayout(this);
        // The activity's own view draws nothing, so only the dialog is visible.
        relativeLayout.setBackgroundColor(Color.TRANSPARENT);
        setContentView(relativeLayout);
    }

    public void showErrorDialog() {
        dialogBuilder = new AlertDialog.Builder(this);
        // error_title is a format string; its placeholder receives the app name.
        dialogBuilder.setTitle(String.format(getString(R.string.error_title), getString(R.string.app_name)));
        dialogBuilder.setMessage(getString(R.string.error_message));
        dialogBuilder.setPositiveButton(getString(R.string.error_look), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removing the positive button means the detail dialog keeps only the report and
                // cancel buttons, which still carry their listeners from the first dialog.
                dialogBuilder.setPositiveButton(null, null);
                dialogBuilder.setMessage(errorDetail);
                // A second dialog is built from the same builder; the first is dismissed by the
                // button click.
                dialogBuilder.create().show();
            }
        });
        dialogBuilder.setNeutralButton(getString(R.string.error_commit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ToastUtil.showToast(getString(R.string.error_toast));
                finish();
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialogBuilder.create().show();
    }

}
