package com.quaralia.ejs.h5applets.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaralia.ejs.R;

import app.common.util.ToastUtil;

/**
 * Called back by the launcher once it has pinned an applet's home screen shortcut.
 */
public class AddShortCutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ToastUtil.showToast(context.getString(R.string.midevik_shortcut_added));
    }
}
