/*
 * Starts OnlineStatusActivity from the Context captured at construction whenever the bound view is
 * clicked. MessageZTCTipsView attaches it to its online text view.
 */
package com.zallavo.im.ui.ztc.view;

import android.content.Context;
import android.view.View;

import com.zallavo.im.ui.onlineStatus.OnlineStatusActivity;

public final class OnlineStatusTextClickListener implements View.OnClickListener {
    public final Context context;

    public OnlineStatusTextClickListener(Context context) {
        this.context = context;
    }

    public final void onClick(View view) {
        OnlineStatusActivity.start(context);
    }
}
