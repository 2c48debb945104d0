/*
 * Shows a single switch for the current user's reminder authorization. onCreate fetches the user's
 * KKReminderAuth, stores it and sets the switch from it; if the fetch fails it shows an error
 * dialog and closes. Each toggle writes the new value into the stored auth object and sends the
 * whole object back with setAuth, showing a toast on success and an error dialog on failure. Both
 * requests time out after 10 seconds, take only the first result, are bound to the activity's
 * lifecycle and are observed on the main thread.
 */
package com.zallavo.im.schedule;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.watermark.WaterMarkHelper;
import app.lifecycle.BaseObserver;
import com.quaralia.ccim.R;
import com.zallavo.im.schedule.ui.ScheduleToolbar;
import com.zallavo.kkbizbase.watermark.WaterMarkLinearLayout;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.schedule.KKReminderAuth;
import com.zallavo.sdk.wrapper.schedule.ReminderService;
import com.zallavo.view.SwitcherItemView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class ScheduleSettingActivity extends BaseScheduleActivity {


    @BindView(R.id.siv_allow)
    public SwitcherItemView sivAllow;

    @BindView(R.id.root_watermark_layout)
    public WaterMarkLinearLayout rootWatermarkLayout;


    /**
     * Null until the first fetch succeeds; the check-change listener reads and changes this
     * object.
     */
    public KKReminderAuth auth;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_setting);
        setStatusBarColor(getResources().getColor(R.color.scheduleTitleBGColor), false);
        ButterKnife.bind(this);
        setTitle(R.string.schedule_setting);
        rootWatermarkLayout.setShowWaterMark(WaterMarkHelper.INSTANCE.applyWaterMarkOptionOne(this));


        // take(1) ends the stream after the first result, timeout errors it if nothing arrives
        // within 10 seconds, and bindToLifecycle disposes it when the activity's lifecycle ends.
        KKClient.getService(ReminderService.class).getAuth(mSelfUid)
                .timeout(10, TimeUnit.SECONDS)
                .take(1)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<KKReminderAuth>(this) {


                    @Override
                    public void onFailure(Throwable e) {
                        showErrDialog(getString(R.string.kk_load_reminder_setting_fail));
                        finish();
                    }

                    @Override
                    public void onSuccess(KKReminderAuth result) {
                        // The auth is stored before the switch is set, so the listener has an
                        // object to update.
                        setAuth2(ScheduleSettingActivity.this, result);
                        sivAllow.setChecked(result.isGetAuth());
                    }
                });

        sivAllow.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggles made before the fetch succeeds are not sent, because auth is still null.
                if (getAuth2(ScheduleSettingActivity.this) != null) {
                    // The flag is changed on the stored object itself, and that same object is
                    // what gets sent.
                    getAuth2(ScheduleSettingActivity.this).setGetAuth(isChecked);
                    KKClient.getService(ReminderService.class).setAuth(getAuth2(ScheduleSettingActivity.this))
                            .timeout(10, TimeUnit.SECONDS)
                            .take(1)
                            .compose(bindToLifecycle())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<KKReminderAuth>(ScheduleSettingActivity.this) {

                                @Override
                                public void onFailure(Throwable e) {
                                    showErrDialog(getString(R.string.kk_setting_fail));
                                }

                                @Override
                                public void onSuccess(KKReminderAuth result) {
                                    Toast.makeText(ScheduleSettingActivity.this, R.string.kk_setting_succeed, Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });
    }

    @Override
    public Toolbar createTitleBar() {
        return new ScheduleToolbar(mContext);
    }

    @Override
    public int getNavigationIcon() {
        return R.drawable.ic_arrow_white_24dp;
    }

    /**
     * Static accessors that the anonymous listeners use to read and write auth; setAuth2 returns
     * the value it has just assigned.
     */
    public static KKReminderAuth getAuth2(ScheduleSettingActivity activity)
    {
        return activity.auth;
    }

    public static KKReminderAuth setAuth2(ScheduleSettingActivity activity, KKReminderAuth auth)
    {
        return activity.auth = auth;
    }
}
