/*
 * Looks up GesturePwdFragment's gesture view by id on bind and clears the field on unbind;
 * ButterKnife.bind creates it and the fragment's onDestroyView triggers unbind.
 */
package com.zallavo.im.ui.setting.locker;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.quaralia.ccim.R;
import com.zallavo.view.GesturePwdView;

import butterknife.internal.Utils;

public class GesturePwdFragment_ViewBinding implements Unbinder {
  public GesturePwdFragment target;

  @UiThread
  public GesturePwdFragment_ViewBinding(GesturePwdFragment target, View source) {
    this.target = target;

    target.gestureView = Utils.findRequiredViewAsType(source, R.id.gesture_view, "field 'gestureView'", GesturePwdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GesturePwdFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gestureView = null;
  }
}
