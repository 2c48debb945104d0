/*
 * Attaches the English-name fragment's input field and the text below it to views found by id in
 * the given root, and clears both on unbind.
 */
package com.zallavo.im.ui.setting.personal;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.ClearEditText;

public class EditEnNameFragment_ViewBinding implements Unbinder {
  public EditEnNameFragment target;

  @UiThread
  public EditEnNameFragment_ViewBinding(EditEnNameFragment target, View source) {
    this.target = target;

    // Throws if a view is absent or of another type.
    target.cetInput = Utils.findRequiredViewAsType(source, R.id.cet_input, "field 'cetInput'", ClearEditText.class);
    target.editBelowText = Utils.findRequiredViewAsType(source, R.id.edit_below_text, "field 'editBelowText'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    EditEnNameFragment target = this.target;
    // Unbinding a second time throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cetInput = null;
    target.editBelowText = null;
  }
}
