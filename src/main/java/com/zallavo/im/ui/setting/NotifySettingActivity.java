/*
 * Lets the user turn message notifications on or off and, under that, sound and vibration, saving
 * each change in the NotifySettings store. onCreate binds the views, loads the master switch from
 * the store and calls refreshSwitches. refreshSwitches enables or disables the sound and vibration
 * rows to match and reloads their checked states. Each switch listener toggles its stored flag,
 * and the master listener also calls refreshSwitches so the dependent rows follow it.
 */
package com.zallavo.im.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.view.SwitcherItemView;

import app.recall.NotifySettings;
import app.recall.NotifySettingsApi;
import app.core.ui.widget.ViewEnableUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * provides to user to make settings for message notification
 *
 */
public class NotifySettingActivity extends BaseActivity {
    @BindView(R.id.swv_accept_notify)
    public SwitcherItemView swvAcceptNotify;
    @BindView(R.id.swv_sound)
    public SwitcherItemView swvSound;
    @BindView(R.id.swv_vibration)
    public SwitcherItemView swvVibration;

    /**
     * Settings store from NotifySettings.getInstance(). The listeners and refreshSwitches read and
     * write it, so it must be assigned before refreshSwitches first runs.
     */
    public NotifySettingsApi notifySetting;
    /**
     * Rows that follow the master switch: refreshSwitches enables them only while notifications
     * are accepted.
     */
    public List<View> dependentViews = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.new_msg_notify));
        setContentView(R.layout.notify_setting_activity);
        ButterKnife.bind(this);
        // Added after ButterKnife.bind, so the list holds the bound views rather than null fields.
        dependentViews.add(swvSound);
        dependentViews.add(swvVibration);

        notifySetting = NotifySettings.getInstance();

        // The initial state is applied before any listener is registered, so no listener handles
        // this assignment.
        swvAcceptNotify.setChecked(notifySetting.isAcceptNotify());
        refreshSwitches(notifySetting.isAcceptNotify());
        swvAcceptNotify.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Negates the stored value instead of reading isChecked, so each change event
                // toggles the setting once. For example, stored true becomes false and both
                // sub-rows are disabled.
                boolean newValue = !notifySetting.isAcceptNotify();
                notifySetting.setAcceptNotify(newValue);
                refreshSwitches(newValue);
            }
        });

        swvSound.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same toggle as the master switch, but only the sound flag changes and no other
                // row is touched.
                boolean newValue = !notifySetting.isPlaySound();
                notifySetting.setPlaySoundEnabled(newValue);
            }
        });
        swvVibration.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean newValue = !notifySetting.isVibration();
                notifySetting.setVibrationEnabled(newValue);
            }
        });
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    /**
     * Enables or disables the dependent rows from acceptNotify, then re-reads sound and vibration
     * from the store so their switches show the saved values even while disabled.
     */
    public final void refreshSwitches(boolean acceptNotify) {
        if (acceptNotify) {
            ViewEnableUtils.enableViews(dependentViews);
        } else {
            ViewEnableUtils.disableViews(dependentViews);
        }
        this.swvSound.setChecked(notifySetting.isPlaySound());
        this.swvVibration.setChecked(notifySetting.isVibration());
    }
}
