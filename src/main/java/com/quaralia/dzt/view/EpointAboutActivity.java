package com.quaralia.dzt.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.app.view.AboutActivity;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.valvirio.epoint.oa.R;

import app.home2.UpdateHelper;
import app.attendance.CheckCodeHelper;

/**
 * 关于页面
 *
 */
@Route(path = "/activity/aboutActivity")
public class EpointAboutActivity extends AboutActivity implements View.OnClickListener {

    //分享更新板块
    public RelativeLayout updateLogsLayout, shareLayout;
    public TextView versionText;
    public ImageView iconView;
    public UpdateHelper backupHelper;
    public RelativeLayout backupLayout;
    public int clickLimit = 5;
    public long clickInterval = 1000;
    public long[] clickTimes = new long[clickLimit];

    @Override
    public void setLayout(int resId) {
        // The requested resId is ignored; the parent always receives this screen's own layout.
        super.setLayout(R.layout.wpl_about_activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置更新日志按钮显示
        updateLogsLayout = findViewById(R.id.rl_updateLogs);
        updateLogsLayout.setVisibility(View.VISIBLE);
        //分享按钮显示
        shareLayout = findViewById(R.id.rl_share);
        shareLayout.setVisibility(View.VISIBLE);
        shareLayout.setOnClickListener(this);

        //版本号显示
        versionText = findViewById(R.id.tv_version);
        versionText.setText("V8.3.1");

        iconView = findViewById(com.app.hubert.guide.R.id.iv_icon);

        // onResume relies on this helper, so onCreate must run before the first onResume.
        backupHelper = new UpdateHelper(this.pageControl);
        backupHelper.setForceShow(true);
        backupLayout = findViewById(R.id.rl_backup);
        backupLayout.setOnClickListener(this);

        binding.tvCopyright.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is released and nulled once.
        if (backupHelper != null) {
            backupHelper.release();
            backupHelper = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (backupHelper.hasBackupUrl()) {
            backupLayout.setVisibility(View.VISIBLE);
        } else {
            backupLayout.setVisibility(View.GONE);
        }
    }

    public void openShare() {
        Intent intent = new Intent(EpointAboutActivity.this, EpointShareActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_share:
                //跳转分享页面
                openShare();
                break;
            case R.id.rl_backup:
                backupHelper.checkBackupUpdate();
                break;
            case R.id.tv_copyright:
                // Shifts every timestamp one slot left, dropping the oldest, so the newest tap can
                // go in the last slot.
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                // Example: taps at 0, 200, 400, 600 and 800 ms leave clickTimes[0] = 0, which is
                // at least 800 - 1000 = -200, so the request fires.
                if (clickTimes[0] >= (SystemClock.uptimeMillis() - clickInterval)) {
                    // A fresh zeroed array means a sixth quick tap cannot fire again; five new
                    // taps are needed.
                    clickTimes = new long[clickLimit];
                    new CheckCodeHelper().requestCheckCode(pageControl);
                }
                break;
        }
    }

}
