/*
 * Finds UserPrivacyActivity's six switches by id and stores them in its fields, with no click
 * handling. unbind nulls those fields and may be called only once.
 */
package com.zallavo.im.ui.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.quaralia.ccim.R;
import com.zallavo.view.SwitcherItemView;

import butterknife.internal.Utils;

public class UserPrivacyActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a later call sees null and throws instead of clearing the fields
   * again.
   */
  public UserPrivacyActivity target;

  @UiThread
  public UserPrivacyActivity_ViewBinding(UserPrivacyActivity target, View source) {
    this.target = target;

    // Each lookup checks that the view exists and is a SwitcherItemView; the quoted text names the
    // field in the error message.
    target.sivMNum = Utils.findRequiredViewAsType(source, R.id.siv_m_num, "field 'sivMNum'", SwitcherItemView.class);
    target.sivTNum = Utils.findRequiredViewAsType(source, R.id.siv_t_num, "field 'sivTNum'", SwitcherItemView.class);
    target.sivPos = Utils.findRequiredViewAsType(source, R.id.siv_pos, "field 'sivPos'", SwitcherItemView.class);
    target.sivEmail = Utils.findRequiredViewAsType(source, R.id.siv_email, "field 'sivEmail'", SwitcherItemView.class);
    target.sivAddress = Utils.findRequiredViewAsType(source, R.id.siv_address, "field 'sivAddress'", SwitcherItemView.class);
    target.sivWId = Utils.findRequiredViewAsType(source, R.id.siv_w_id, "field 'sivWId'", SwitcherItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserPrivacyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sivMNum = null;
    target.sivTNum = null;
    target.sivPos = null;
    target.sivEmail = null;
    target.sivAddress = null;
    target.sivWId = null;
  }
}
