/*
 * Settings screen with a single switch for the main ZTC setting. The switch starts from
 * MessageZTCManager.isZTCOpen. A click on its button writes MsgTrainConfig's on or off value under
 * the main-switch key through setZTCSwitchStatus, choosing by the switch's isChecked at click
 * time. Views are found through the same lazy id-to-View cache as the list screen.
 */
package com.zallavo.im.ui.ztc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.ztc.manager.MessageZTCManager;
import com.zallavo.view.SwitcherItemView;

import ztc.deallater.api.MsgTrainConfig;
import app.core.im.util.ClickGuard;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MessageZTCSettingActivity extends BaseActivity {
    public static final Companion companion = new Companion();
    public HashMap viewCache;

    public static final class Companion {
        public Companion() {
        }

        public final void start(@NotNull Context context) {
            // The screen opens only when ClickGuard.isAllowed returns true.
            if (ClickGuard.isAllowed()) {
                context.startActivity(new Intent(context, MessageZTCSettingActivity.class));
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_msg_ztc_setting);
        setTitle(R.string.msg_ztc_set_title);
        ((SwitcherItemView) findViewCached(R.id.swv_ztc)).setChecked(MessageZTCManager.INSTANCE.isZTCOpen());
        SwitcherItemView switcherItemView = (SwitcherItemView) findViewCached(R.id.swv_ztc);
        // The listener sits on the inner switch button, not on the whole item view, so only taps
        // on the button save a value.
        switcherItemView.getSwitchButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MessageZTCManager instance = MessageZTCManager.INSTANCE;
                String keyMainSwitch = MsgTrainConfig.INSTANCE.getKeyMainSwitch();
                SwitcherItemView switcherItemView = (SwitcherItemView) MessageZTCSettingActivity.this.findViewCached(R.id.swv_ztc);
                // No network or result check is made here; the saved value follows whatever
                // isChecked reports when the click handler runs.
                instance.setZTCSwitchStatus(keyMainSwitch, switcherItemView.isChecked() ? MsgTrainConfig.INSTANCE.getValueOn() : MsgTrainConfig.INSTANCE.getValueOff());
            }
        });
    }

    /**
     * Caches each looked-up view by id; a null lookup is stored but retried on later calls because
     * get returns null.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        view = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), view);
        return view;
    }

    @Override
    public boolean isNeedShowTitleLine() {
        return false;
    }
}
