/*
 * ButterKnife binding for EditTelFragment: the constructor looks up the input field and helper
 * text by id and assigns them to the fragment, and unbind sets them back to null.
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

public class EditTelFragment_ViewBinding implements Unbinder {
  public EditTelFragment target;

  @UiThread
  public EditTelFragment_ViewBinding(EditTelFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or has the wrong type.
    target.cetInput = Utils.findRequiredViewAsType(source, R.id.cet_input, "field 'cetInput'", ClearEditText.class);
    target.editBelowText = Utils.findRequiredViewAsType(source, R.id.edit_below_text, "field 'editBelowText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditTelFragment target = this.target;
    // A second unbind throws, because the first clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cetInput = null;
    target.editBelowText = null;
  }
}
