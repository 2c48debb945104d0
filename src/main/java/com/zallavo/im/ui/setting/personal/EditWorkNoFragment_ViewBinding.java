/*
 * ButterKnife binding for EditWorkNoFragment: the constructor finds the input field and helper
 * text by id and stores them on the fragment, and unbind clears them.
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

public class EditWorkNoFragment_ViewBinding implements Unbinder {
  public EditWorkNoFragment target;

  @UiThread
  public EditWorkNoFragment_ViewBinding(EditWorkNoFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if either view is absent or of another type.
    target.cetInput = Utils.findRequiredViewAsType(source, R.id.cet_input, "field 'cetInput'", ClearEditText.class);
    target.editBelowText = Utils.findRequiredViewAsType(source, R.id.edit_below_text, "field 'editBelowText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditWorkNoFragment target = this.target;
    // Calling unbind twice throws, since the target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cetInput = null;
    target.editBelowText = null;
  }
}
