/*
 * Attaches the fragment's signature field and size counter to views found by id in the given root,
 * and clears both again on unbind.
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

public class EditCustomFragment_ViewBinding implements Unbinder {
  public EditCustomFragment target;

  @UiThread
  public EditCustomFragment_ViewBinding(EditCustomFragment target, View source) {
    this.target = target;

    // Throws if a view with this id is missing or of another type, so the layout must contain both
    // views.
    target.cetSignture = Utils.findRequiredViewAsType(source, R.id.cet_signture, "field 'cetSignture'", ClearEditText.class);
    target.tvSignEditSize = Utils.findRequiredViewAsType(source, R.id.tv_sign_edit_size, "field 'tvSignEditSize'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    EditCustomFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cetSignture = null;
    target.tvSignEditSize = null;
  }
}
