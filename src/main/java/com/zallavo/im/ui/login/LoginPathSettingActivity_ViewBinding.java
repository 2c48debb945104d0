/*
 * Looks up the R.id.sw_ip_config view in the given root, casts it, stores it in the activity's
 * swIpConfig field, and clears that field again on unbind.
 */
package com.zallavo.im.ui.login;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.SwitcherItemView;

public class LoginPathSettingActivity_ViewBinding implements Unbinder {
  public LoginPathSettingActivity target;

  @UiThread
  public LoginPathSettingActivity_ViewBinding(LoginPathSettingActivity target, View source) {
    this.target = target;

    target.swIpConfig = Utils.findRequiredViewAsType(source, R.id.sw_ip_config, "field 'swIpConfig'", SwitcherItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginPathSettingActivity target = this.target;
    // The target is nulled on the first call, so calling unbind a second time throws instead of
    // silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swIpConfig = null;
  }
}
