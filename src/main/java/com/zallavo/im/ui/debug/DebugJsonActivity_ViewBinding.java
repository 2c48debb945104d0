/*
 * Finds the TextView with id tv_json in the source view and stores it in the activity's tvJson
 * field. unbind nulls that field and the target reference, and a second unbind throws
 * IllegalStateException because the target is already gone.
 */
package com.zallavo.im.ui.debug;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.quaralia.ccim.R;

import butterknife.internal.Utils;

public class DebugJsonActivity_ViewBinding implements Unbinder {
  public DebugJsonActivity target;

  @UiThread
  public DebugJsonActivity_ViewBinding(DebugJsonActivity target, View source) {
    this.target = target;

    target.tvJson = Utils.findRequiredViewAsType(source, R.id.tv_json, "field 'tvJson'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DebugJsonActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvJson = null;
  }
}
