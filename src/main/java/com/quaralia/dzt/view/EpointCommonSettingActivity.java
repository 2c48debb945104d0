/*
 * Settings screen with one switch that shows or hides the one-click attendance feature, stored as
 * "1" or "0" under a fixed config key. The field mirrors the stored value, and the listener
 * ignores checked states that already match it. The row around the switch toggles it too, which
 * goes through the same listener.
 */
package com.quaralia.dzt.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.SwitchButton;
import com.quaralia.valvirio.epoint.oa.R;

import app.home2.RouteKeys;
import app.ui.style.AppConfig2;
import app.lifecycle.BaseView;

/**
 * 通用设置
 */
public class EpointCommonSettingActivity extends FrmBaseActivity implements BaseView {
    public boolean switchEnabled;
    public SwitchButton switchButton;

    /**
     * Starts the screen from any context.
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, EpointCommonSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.oa_common_setting_activity);
        initView();
    }

    public void initView() {
        switchButton = findViewById(R.id.tb);
        setTitle("通用设置");

        String showFunctionConfigValue = AppConfig2.INSTANCE.getConfigValue(RouteKeys.showOneClickAttendanceKey);
        // A missing or empty value counts as on, so the feature is shown until the user turns it
        // off.
        if (TextUtils.isEmpty(showFunctionConfigValue) || "1".equals(showFunctionConfigValue)) {
            switchEnabled = true;
        } else {
            switchEnabled = false;
        }
        switchButton.setChecked(switchEnabled);

        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                // Skips the change when it matches the field, so the setChecked in initView and
                // repeated states write nothing.
                if (isChecked == switchEnabled) {
                    return;
                }
                if (isChecked) {
                    switchEnabled = true;
                    AppConfig2.INSTANCE.setConfigValue(RouteKeys.showOneClickAttendanceKey, "1");
                } else {
                    switchEnabled = false;
                    AppConfig2.INSTANCE.setConfigValue(RouteKeys.showOneClickAttendanceKey, "0");
                }
            }
        });

        findViewById(R.id.tb_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the switch runs the listener above, which saves the new value.
                switchButton.setChecked(!switchButton.isChecked());
            }
        });

    }
}
