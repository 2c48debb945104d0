/*
 * ButterKnife binder for AccountSettingActivity. The constructor looks up both setting rows in the
 * source view, assigns them to the activity's fields, and wires their clicks to onClick and
 * onGestureAndFingerprint. unbind undoes all of this once; a second call throws.
 */
package com.zallavo.im.ui.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.BaseItemView;

public class AccountSettingActivity_ViewBinding implements Unbinder {
  public AccountSettingActivity target;

  public View viewChangePwd;

  public View viewGestureFingerprint;

  @UiThread
  public AccountSettingActivity_ViewBinding(final AccountSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing, and its message names the field and method that
    // need the view.
    view = Utils.findRequiredView(source, R.id.piv_change_pwd, "field 'pivChangePwd' and method 'onClick'");
    target.pivChangePwd = Utils.castView(view, R.id.piv_change_pwd, "field 'pivChangePwd'", BaseItemView.class);
    viewChangePwd = view;
    // The debouncing listener ignores taps that come too close together, so one quick double tap
    // does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.piv_gesture_fingerprint, "field 'pivGestureFingerprint' and method 'onGestureAndFingerprint'");
    target.pivGestureFingerprint = Utils.castView(view, R.id.piv_gesture_fingerprint, "field 'pivGestureFingerprint'", BaseItemView.class);
    viewGestureFingerprint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onGestureAndFingerprint();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountSettingActivity target = this.target;
    // Clearing target first makes a repeated unbind fail fast. Afterwards both rows hold no
    // listener, so they no longer call into the finished activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pivChangePwd = null;
    target.pivGestureFingerprint = null;

    viewChangePwd.setOnClickListener(null);
    viewChangePwd = null;
    viewGestureFingerprint.setOnClickListener(null);
    viewGestureFingerprint = null;
  }
}
