/*
 * Binds the time picker and the two buttons of a TimePickerDialog from its layout by id and clears
 * them again on unbind. Each lookup is required, so a missing view or one of the wrong type fails
 * at bind time. Because unbind nulls target before the fields, calling it twice throws
 * IllegalStateException.
 */
package com.zallavo.view.dialog.datetimedailog;

import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.quaralia.ccim.R;

import butterknife.internal.Utils;

public class TimePickerDialog_ViewBinding implements Unbinder {
  public TimePickerDialog target;

  @UiThread
  public TimePickerDialog_ViewBinding(TimePickerDialog target, View source) {
    this.target = target;

    target.timePicker = Utils.findRequiredViewAsType(source, R.id.time_picker, "field 'timePicker'", TimePicker.class);
    target.btnNoTime = Utils.findRequiredViewAsType(source, R.id.btn_no_time, "field 'btnNoTime'", TextView.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btnOk'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimePickerDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timePicker = null;
    target.btnNoTime = null;
    target.btnOk = null;
  }
}
