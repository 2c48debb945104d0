/*
 * Attaches the email fragment's input field and the text below it to views found by id in the
 * given root, and clears both on unbind.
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

public class EditEmailFragment_ViewBinding implements Unbinder {
  public EditEmailFragment target;

  @UiThread
  public EditEmailFragment_ViewBinding(EditEmailFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or not of this type.
    target.cetInput = Utils.findRequiredViewAsType(source, R.id.cet_input, "field 'cetInput'", ClearEditText.class);
    target.editBelowText = Utils.findRequiredViewAsType(source, R.id.edit_below_text, "field 'editBelowText'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    EditEmailFragment target = this.target;
    // Unbinding twice throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cetInput = null;
    target.editBelowText = null;
  }
}
