/*
 * Binds EditCellPhoneFragment's input box and the text view below it on creation, and nulls both
 * fields on unbind.
 */
package com.zallavo.im.ui.setting.personal;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.quaralia.ccim.R;
import com.zallavo.view.ClearEditText;

import butterknife.internal.Utils;

public class EditCellPhoneFragment_ViewBinding implements Unbinder {
  public EditCellPhoneFragment target;

  @UiThread
  public EditCellPhoneFragment_ViewBinding(EditCellPhoneFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, so the
    // layout must contain both views.
    target.cetInput = Utils.findRequiredViewAsType(source, R.id.cet_input, "field 'cetInput'", ClearEditText.class);
    target.editBelowText = Utils.findRequiredViewAsType(source, R.id.edit_below_text, "field 'editBelowText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditCellPhoneFragment target = this.target;
    // target is cleared the first time, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cetInput = null;
    target.editBelowText = null;
  }
}
