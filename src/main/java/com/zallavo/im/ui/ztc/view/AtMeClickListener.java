/*
 * Opens the ZTC message list filtered to the atme type whenever the bound view is clicked, using
 * the Context captured at construction.
 */
package com.zallavo.im.ui.ztc.view;

import android.content.Context;
import android.view.View;

import com.zallavo.im.ui.ztc.MessageZTCListActivity;
import com.zallavo.im.ui.ztc.manager.MessageZTCManager;

public final class AtMeClickListener implements View.OnClickListener {
    public final Context context;

    public AtMeClickListener(Context context) {
        this.context = context;
    }

    public final void onClick(View view) {
        MessageZTCListActivity.companion.start(context, MessageZTCManager.ZTCType.atme);
    }
}
