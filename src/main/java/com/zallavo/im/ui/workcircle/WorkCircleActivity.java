/*
 * Activity reachable through the ARouter path on its annotation; onCreate only sets the
 * work-circle title and inflates activity_work_circle, so its content is whatever that layout
 * declares.
 */
package com.zallavo.im.ui.workcircle;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;

@Route(path = "/act/workmoments/workmoments_feed_list")
public class WorkCircleActivity extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting_work_circle);
        setContentView(R.layout.activity_work_circle);
    }
}
