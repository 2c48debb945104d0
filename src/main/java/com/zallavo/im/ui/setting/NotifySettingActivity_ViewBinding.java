/*
 * Connects the three switch fields of NotifySettingActivity to their layout views and clears them
 * again on unbind.
 */
package com.zallavo.im.ui.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.SwitcherItemView;

public class NotifySettingActivity_ViewBinding implements Unbinder {
  public NotifySettingActivity target;

  @UiThread
  public NotifySettingActivity_ViewBinding(NotifySettingActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not a SwitcherItemView;
    // the quoted text names the field in that error.
    target.swvAcceptNotify = Utils.findRequiredViewAsType(source, R.id.swv_accept_notify, "field 'swvAcceptNotify'", SwitcherItemView.class);
    target.swvSound = Utils.findRequiredViewAsType(source, R.id.swv_sound, "field 'swvSound'", SwitcherItemView.class);
    target.swvVibration = Utils.findRequiredViewAsType(source, R.id.swv_vibration, "field 'swvVibration'", SwitcherItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotifySettingActivity target = this.target;
    // A second unbind finds target already null and throws, so unbind may run only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swvAcceptNotify = null;
    target.swvSound = null;
    target.swvVibration = null;
  }
}
