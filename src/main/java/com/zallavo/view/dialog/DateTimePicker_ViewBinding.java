/*
 * Connects DateTimePicker's view fields to views in the inflated layout, and routes clicks on the
 * time row and on the cancel and confirm buttons to its handler methods. The constructor looks up
 * each required view by id, casts it into the target field and installs a debouncing click
 * listener. unbind undoes all of that and can run only once.
 */
package com.zallavo.view.dialog;

import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;

public class DateTimePicker_ViewBinding implements Unbinder {
    public DateTimePicker target;

    /**
     * These references are kept so that unbind can remove the click listeners after the target's
     * fields have been nulled.
     */
    public View rlChooseTimeView;

    public View btnCancleView;

    public View btnConfirmView;

    @UiThread
    public DateTimePicker_ViewBinding(final DateTimePicker target, View source) {
        this.target = target;

        // findRequiredView throws when an id is missing from the layout, and the message names the
        // field or method. A missing view therefore fails at bind time and not on first use.
        target.datePicker = Utils.findRequiredViewAsType(source, R.id.date_picker, "field 'datePicker'", DatePicker.class);
        target.tvChooseTime = Utils.findRequiredViewAsType(source, R.id.tv_choose_time, "field 'tvChooseTime'", TextView.class);
        View rlChooseTimeView = Utils.findRequiredView(source, R.id.rl_choose_time, "field 'rlChooseTime' and method 'onRlChooseTimeClicked'");
        target.rlChooseTime = Utils.castView(rlChooseTimeView, R.id.rl_choose_time, "field 'rlChooseTime'", RelativeLayout.class);
        this.rlChooseTimeView = rlChooseTimeView;
        // The debouncing listener ignores a click that arrives while the previous one is still
        // pending, so a fast double tap calls the handler once.
        rlChooseTimeView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onRlChooseTimeClicked();
            }
        });
        View btnCancleView = Utils.findRequiredView(source, R.id.btn_cancle, "field 'btnCancle' and method 'onBtnCancleClicked'");
        target.btnCancle = Utils.castView(btnCancleView, R.id.btn_cancle, "field 'btnCancle'", TextView.class);
        this.btnCancleView = btnCancleView;
        btnCancleView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onBtnCancleClicked();
            }
        });
        View btnConfirmView = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onBtnConfirmClicked'");
        target.btnConfirm = Utils.castView(btnConfirmView, R.id.btn_confirm, "field 'btnConfirm'", TextView.class);
        this.btnConfirmView = btnConfirmView;
        btnConfirmView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onBtnConfirmClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DateTimePicker target = this.target;
        // A second call throws, because target is cleared at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.datePicker = null;
        target.tvChooseTime = null;
        target.rlChooseTime = null;
        target.btnCancle = null;
        target.btnConfirm = null;

        rlChooseTimeView.setOnClickListener(null);
        rlChooseTimeView = null;
        btnCancleView.setOnClickListener(null);
        btnCancleView = null;
        btnConfirmView.setOnClickListener(null);
        btnConfirmView = null;

        this.target = null;
    }
}
