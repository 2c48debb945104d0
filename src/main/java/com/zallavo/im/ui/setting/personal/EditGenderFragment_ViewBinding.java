/*
 * Attaches the gender fragment's selection list to the RecyclerView found by id in the given root,
 * and clears it on unbind.
 */
package com.zallavo.im.ui.setting.personal;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;

public class EditGenderFragment_ViewBinding implements Unbinder {
  public EditGenderFragment target;

  @UiThread
  public EditGenderFragment_ViewBinding(EditGenderFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or not a RecyclerView.
    target.rvSelection = Utils.findRequiredViewAsType(source, R.id.rv_selection, "field 'rvSelection'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    EditGenderFragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSelection = null;
  }
}
