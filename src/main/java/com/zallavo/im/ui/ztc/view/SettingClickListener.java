/*
 * Opens MessageZTCSettingActivity from the Context captured at construction on each click.
 * MessageZTCTipsView binds it to its iv_ztc_set icon.
 */
package com.zallavo.im.ui.ztc.view;

import android.content.Context;
import android.view.View;

import com.zallavo.im.ui.ztc.MessageZTCSettingActivity;

public final class SettingClickListener implements View.OnClickListener {
    public final Context context;

    public SettingClickListener(Context context) {
        this.context = context;
    }

    public final void onClick(View view) {
        MessageZTCSettingActivity.companion.start(context);
    }
}
