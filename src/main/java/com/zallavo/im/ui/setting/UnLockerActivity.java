/*
 * Runs the app-lock settings screen, with switches for gesture and fingerprint unlock, a row to
 * redo the gesture and a row to pick the lock time. All state lives in preferences under "ng"
 * (gesture on), "np" (fingerprint on), "lock_time" (index into R.array.lock_time) and "gesture"
 * (the stored gesture), and the fields mirror those keys. onCreate reads the keys and wires the
 * listeners, and onResume re-reads them and pushes them into the switches. onActivityResult
 * handles request code 0 (lock time chosen) and request code 1 (back from system settings). The
 * lock-time row is shown only while gesture or fingerprint is on.
 */
package com.zallavo.im.ui.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.common.SelectItemActivity;
import com.zallavo.util.PreferenceManager;
import com.zallavo.view.BaseItemView;
import com.zallavo.view.SwitcherItemView;
import com.zallavo.view.kitActivity.NewBaseActivity;

import app.core.config.AppConfig;
import app.core.im.setting.fingerprint.FingerprintHelper;

public class UnLockerActivity extends NewBaseActivity{

    /**
     * Mirror the "ng" and "np" preferences, and are reloaded in both onCreate and onResume so they
     * match what other screens may have saved.
     */
    public Boolean gestureEnabled, fingerprintEnabled;

    @BindView(R.id.swv_open_fingerprint)
    public SwitcherItemView swvOpenFingerprint;

    @BindView(R.id.swv_gesture)
    public SwitcherItemView swvGesture;

    @BindView(R.id.piv_reset_gesture)
    public BaseItemView pivResetGesture;

    @BindView(R.id.piv_lock_time)
    public BaseItemView pivLockTime;

    public FingerprintHelper fingerprintHelper;

    /**
     * Position in R.array.lock_time; refreshLockTimeText indexes the array with it directly, so it
     * must stay within the array's bounds.
     */
    public int lockTimeIndex;

    @Override
    public boolean isStatusBarColorEnabled() {
        return true;
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public String getStatusBarColor() {
        return "#3387d5";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 matches the request in onLockTime. If the result carries no "data" extra,
        // getIntExtra falls back to the current index, so the saved value is unchanged.
        if (requestCode == 0 && data != null) {//lock time
            lockTimeIndex = data.getIntExtra("data", lockTimeIndex);
            PreferenceManager.save(AppConfig.prefsName, "lock_time", lockTimeIndex);
            refreshLockTimeText();
        } else if (requestCode == 1) {//system finger action
            if (swvOpenFingerprint.isChecked() && fingerprintHelper.isEnrolled()) {
                fingerprintEnabled = true;
                PreferenceManager.save(AppConfig.prefsName, "np", true);
            } else {
                fingerprintEnabled = false;
                PreferenceManager.save(AppConfig.prefsName, "np", false);
                swvOpenFingerprint.setChecked(false);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlocker);
        ButterKnife.bind(this);
        setTitle(getString(R.string.unlocker_title));
        gestureEnabled = PreferenceManager.get(AppConfig.prefsName, "ng", false);
        fingerprintEnabled = PreferenceManager.get(AppConfig.prefsName, "np", false);
        lockTimeIndex = PreferenceManager.get(AppConfig.prefsName, "lock_time", 0);
        fingerprintHelper = new FingerprintHelper(this);
        // Devices without fingerprint support hide the switch, though the "np" value is still read
        // and still counts toward the lock-time row's visibility.
        if (fingerprintHelper.isSupported()) {
            swvOpenFingerprint.setVisibility(View.VISIBLE);
        } else {
            swvOpenFingerprint.setVisibility(View.GONE);
        }

        swvGesture.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning the gesture on with an empty "gesture" pref opens gesture setup but
                // saves "ng" as true straight away; onResume later resets "ng" to false if
                // "gesture" is still empty on return.
                if (b) {
                    String originPassword = PreferenceManager.get(AppConfig.prefsName, "gesture", "");
                    if (TextUtils.isEmpty(originPassword)) {
                        GestureInitActivity.start(UnLockerActivity.this);
                    }
                    gestureEnabled = true;
                    PreferenceManager.save(AppConfig.prefsName, "ng", true);
                } else {
                    gestureEnabled = false;
                    PreferenceManager.save(AppConfig.prefsName, "ng", false);
                }
                // The reset row depends on the gesture alone, while the lock time applies to
                // either unlock method.
                pivResetGesture.setVisibility(gestureEnabled ? View.VISIBLE : View.GONE);
                pivLockTime.setVisibility((gestureEnabled || fingerprintEnabled) ? View.VISIBLE : View.GONE);
            }
        });

        swvOpenFingerprint.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // no fingerprint enrolled in the system yet: offer to open the system settings
                if (!fingerprintEnabled && !fingerprintHelper.isEnrolled()) {
                    // Enabling is blocked until the system has a fingerprint. Settings is opened
                    // with request code 1, or, on Cancel, the switch is turned back off.
                    new AlertDialog.Builder(UnLockerActivity.this)
                            .setMessage(R.string.system_finger_not_setting)
                            .setPositiveButton(R.string.kk_goto_setting, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // ACTION_SETTINGS opens the general settings screen. If
                                    // starting it throws, for example because no activity handles
                                    // it, a toast is shown instead and the dialog still closes.
                                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                    try {
                                        startActivityForResult(intent, 1);
                                    } catch (Exception e) {
                                        Toast.makeText(UnLockerActivity.this, R.string.open_setting_failure_desc, Toast.LENGTH_SHORT).show();
                                    }
                                    dialogInterface.cancel();
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                    swvOpenFingerprint.setChecked(false);
                                }
                            }).show();
                } else {
                    // Flips the field rather than reading the listener's checked value, so this
                    // relies on the field and switch being kept in step by onResume and
                    // onActivityResult.
                    fingerprintEnabled = !fingerprintEnabled;
                    PreferenceManager.save(AppConfig.prefsName, "np", fingerprintEnabled);
                    pivLockTime.setVisibility((gestureEnabled || fingerprintEnabled) ? View.VISIBLE : View.GONE);
                }
            }
        });

        pivResetGesture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GestureInitActivity.start(UnLockerActivity.this);
            }
        });
        refreshLockTimeText();
        // Sets the initial row visibility here; the reset row's visibility is set in onResume,
        // which runs after onCreate.
        pivLockTime.setVisibility((gestureEnabled || fingerprintEnabled) ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.piv_lock_time)
    public void onLockTime() {
        // Request code 0 routes the chosen index back through onActivityResult, which saves it and
        // refreshes the row text.
        SelectItemActivity.start(this, 0, getResources().getStringArray(R.array.lock_time), lockTimeIndex);
    }

    /**
     * Shows the label for lockTimeIndex, e.g. index 2 shows the third entry of R.array.lock_time.
     * An index outside the array throws.
     */
    public final void refreshLockTimeText() {
        String[] arrays = getResources().getStringArray(R.array.lock_time);
        pivLockTime.setRightText(arrays[lockTimeIndex]);
    }

    @Override
    public void onResume() {
        super.onResume();
        gestureEnabled = PreferenceManager.get(AppConfig.prefsName, "ng", false);
        // Clears an "ng" flag that has no stored gesture behind it, such as when setup started
        // from the gesture switch returns with "gesture" still empty.
        if (gestureEnabled && TextUtils.isEmpty(PreferenceManager.get(AppConfig.prefsName, "gesture", ""))) {
            gestureEnabled = false;
            PreferenceManager.save(AppConfig.prefsName, "ng", false);
        }
        fingerprintEnabled = PreferenceManager.get(AppConfig.prefsName, "np", false);
        swvGesture.setChecked(gestureEnabled);
        swvOpenFingerprint.setChecked(fingerprintEnabled);
        pivResetGesture.setVisibility(gestureEnabled ? View.VISIBLE : View.GONE);
    }
}
