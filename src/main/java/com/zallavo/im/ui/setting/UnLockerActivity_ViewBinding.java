/*
 * Binds UnLockerActivity's four views by id into its fields and sends clicks on the lock-time row
 * to onLockTime through a debouncing listener. unbind reverses this, nulling the fields and
 * removing the click listener; it may run only once per binding.
 */
package com.zallavo.im.ui.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.quaralia.ccim.R;
import com.zallavo.view.BaseItemView;
import com.zallavo.view.SwitcherItemView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UnLockerActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and used there as the already-unbound marker.
   */
  public UnLockerActivity target;

  /**
   * Kept so that unbind can detach the click listener from the lock-time row after the activity's
   * field has been cleared.
   */
  public View lockTimeView;

  @UiThread
  public UnLockerActivity_ViewBinding(final UnLockerActivity target, View source) {
    this.target = target;

    View view;
    target.swvOpenFingerprint = Utils.findRequiredViewAsType(source, R.id.swv_open_fingerprint, "field 'swvOpenFingerprint'", SwitcherItemView.class);
    target.swvGesture = Utils.findRequiredViewAsType(source, R.id.swv_gesture, "field 'swvGesture'", SwitcherItemView.class);
    target.pivResetGesture = Utils.findRequiredViewAsType(source, R.id.piv_reset_gesture, "field 'pivResetGesture'", BaseItemView.class);
    // Looked up once as a plain View because the same view is both the pivLockTime field and the
    // click source.
    view = Utils.findRequiredView(source, R.id.piv_lock_time, "field 'pivLockTime' and method 'onLockTime'");
    target.pivLockTime = Utils.castView(view, R.id.piv_lock_time, "field 'pivLockTime'", BaseItemView.class);
    lockTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLockTime();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UnLockerActivity target = this.target;
    // A second unbind on the same binding fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swvOpenFingerprint = null;
    target.swvGesture = null;
    target.pivResetGesture = null;
    target.pivLockTime = null;

    lockTimeView.setOnClickListener(null);
    lockTimeView = null;
  }
}
