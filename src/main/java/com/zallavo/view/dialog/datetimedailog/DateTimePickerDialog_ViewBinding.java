/*
 * Fills the view fields of a DateTimePickerDialog from its inflated layout and later clears them.
 * The constructor looks up each view by id with ButterKnife's required lookup, which fails if a
 * view is missing or has another type. unbind clears target first, so a second call throws
 * IllegalStateException, and then it nulls every field.
 */
package com.zallavo.view.dialog.datetimedailog;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.quaralia.ccim.R;

import butterknife.internal.Utils;

public class DateTimePickerDialog_ViewBinding implements Unbinder {
  public DateTimePickerDialog target;

  @UiThread
  public DateTimePickerDialog_ViewBinding(DateTimePickerDialog target, View source) {
    this.target = target;

    // If the lookup fails, the quoted text names the field in the error.
    target.datePicker = Utils.findRequiredViewAsType(source, R.id.date_picker, "field 'datePicker'", DatePicker.class);
    target.tvChooseTime = Utils.findRequiredViewAsType(source, R.id.tv_choose_time, "field 'tvChooseTime'", TextView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", TextView.class);
    target.btnCancle = Utils.findRequiredViewAsType(source, R.id.btn_cancle, "field 'btnCancle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DateTimePickerDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.datePicker = null;
    target.tvChooseTime = null;
    target.btnConfirm = null;
    target.btnCancle = null;
  }
}
