/*
 * Shows switches for receiving notifications, sound and vibration, loads them from NotifySettings
 * and writes all three back on every change. A string tag encodes the state: "-1" is notifications
 * off, "0" is neither sound nor vibration, "1" is sound only, "2" is vibration only and "3" is
 * both. The sound and vibration panel is hidden while notifications are off. initView sets the
 * switches before attaching listeners, and each later toggle runs applySettings.
 */
package com.quaralia.ccim.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaralia.ccim.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.SwitchButton;

import app.lifecycle.BaseView;
import app.recall.NotifySettings;

/**
 * 标题：通知设置<br>
 */
public class IMNotificationSettingActivity extends FrmBaseActivity implements BaseView, SwitchButton.OnCheckedChangeListener {

    public View settingsLayout;
    public SwitchButton notificationSwitch, voiceSwitch, vibrateSwitch;

    public static void go(Context context) {
        Intent intent = new Intent(context, IMNotificationSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.im_notificationset_activity);

        setTitle(getString(R.string.set_notification));

        this.initView();
    }


    public void initView() {
        notificationSwitch = this.findViewById(R.id.tb_notification);
        voiceSwitch = this.findViewById(R.id.tb_voice);
        vibrateSwitch = this.findViewById(R.id.tb_vibrate);
        settingsLayout = this.findViewById(R.id.ll_set);

        final boolean allowNotify = NotifySettings.getInstance().isAcceptNotify();
        final boolean allowSound = NotifySettings.getInstance().isPlaySound();
        final boolean allowVibration = NotifySettings.getInstance().isVibration();

        // The tag is worked out from the stored flags. For example, notifications on, sound off
        // and vibration on gives "2".
        String selTag = "0";
        if (allowNotify) {
            if (allowSound) {
                if (allowVibration) {
                    selTag = "3";
                } else {
                    selTag = "1";
                }
            } else {
                if (allowVibration) {
                    selTag = "2";
                } else {
                    selTag = "0";
                }
            }
        } else {
            // When notifications are off, the stored sound and vibration values are still loaded
            // into their switches.
            voiceSwitch.setChecked(allowSound);
            vibrateSwitch.setChecked(allowVibration);
            selTag = "-1";
        }

        // Each tag sets the panel's visibility and the three switches to match.
        if ("-1".equals(selTag)) {
            settingsLayout.setVisibility(View.GONE);
            notificationSwitch.setChecked(false);
        } else if ("0".equals(selTag)) {
            settingsLayout.setVisibility(View.VISIBLE);
            notificationSwitch.setChecked(true);

            voiceSwitch.setChecked(false);
            vibrateSwitch.setChecked(false);
        } else if ("1".equals(selTag)) {
            settingsLayout.setVisibility(View.VISIBLE);
            notificationSwitch.setChecked(true);

            voiceSwitch.setChecked(true);
            vibrateSwitch.setChecked(false);
        } else if ("2".equals(selTag)) {
            settingsLayout.setVisibility(View.VISIBLE);
            notificationSwitch.setChecked(true);

            voiceSwitch.setChecked(false);
            vibrateSwitch.setChecked(true);
        } else {
            settingsLayout.setVisibility(View.VISIBLE);
            notificationSwitch.setChecked(true);

            voiceSwitch.setChecked(true);
            vibrateSwitch.setChecked(true);
        }

        // Listeners are attached only after the initial state is set, so filling the switches does
        // not call applySettings.
        notificationSwitch.setOnCheckedChangeListener(this);
        voiceSwitch.setOnCheckedChangeListener(this);
        vibrateSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
        // A change to any one switch rereads all three and rewrites the stored settings.
        applySettings();
    }

    /**
     * Builds the tag from the current switches and stores it. For example, notifications on, sound
     * on and vibration off gives "1", which stores accept true, sound true and vibration false.
     */
    public final void applySettings() {
        String selTag = "0";
        boolean useVoice = voiceSwitch.isChecked();
        boolean useShake = vibrateSwitch.isChecked();

        if (notificationSwitch.isChecked()) {
            settingsLayout.setVisibility(View.VISIBLE);
            if (useVoice && !useShake) {
                selTag = "1";
            } else if (!useVoice && useShake) {
                selTag = "2";
            } else if (!useVoice && !useShake) {
                selTag = "0";
            } else {
                selTag = "3";
            }
        } else {
            settingsLayout.setVisibility(View.GONE);
            selTag = "-1";
        }


        switch (selTag) {
            // Only accept is turned off here. The stored sound and vibration values stay, and
            // initView later loads them into their switches.
            case "-1":// 关闭接收消息通知
                NotifySettings.getInstance().setAcceptNotify(false);
                break;
            case "0":
                NotifySettings.getInstance().setAcceptNotify(true);
                NotifySettings.getInstance().setPlaySoundEnabled(false);
                NotifySettings.getInstance().setVibrationEnabled(false);
                break;
            case "1":
                NotifySettings.getInstance().setAcceptNotify(true);
                NotifySettings.getInstance().setPlaySoundEnabled(true);
                NotifySettings.getInstance().setVibrationEnabled(false);
                break;
            case "2":
                NotifySettings.getInstance().setAcceptNotify(true);
                NotifySettings.getInstance().setVibrationEnabled(true);
                NotifySettings.getInstance().setPlaySoundEnabled(false);
                break;
            case "3":
                NotifySettings.getInstance().setAcceptNotify(true);
                NotifySettings.getInstance().setPlaySoundEnabled(true);
                NotifySettings.getInstance().setVibrationEnabled(true);
                break;
        }
    }
}
