/*
 * Click action for the floating panel: invoking it opens a FloatingDialog on the activity it was
 * built with, and does nothing when that activity is null.
 */
package app.floating;

import android.app.Activity;

import ec.ui.floating.FloatingDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * 点击悬浮面板时弹出小部件对话框
 */
public final class PanelClickAction extends Lambda implements Function0 {
    public final Activity activity;

    @Override
    public Object invoke() {
        this.showDialog();
        return Unit.INSTANCE;
    }

    public final void showDialog() {
        if (activity != null) {
            new FloatingDialog(activity).show();
        }
    }

    public PanelClickAction(Activity activity) {
        super(0);
        this.activity = activity;
    }
}
