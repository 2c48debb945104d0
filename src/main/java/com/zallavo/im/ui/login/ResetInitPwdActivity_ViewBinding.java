/*
 * Binds the password screen's five views into the activity's fields and routes btn_ok clicks to
 * onViewClicked. unbind clears those fields and detaches the click listener.
 */
package com.zallavo.im.ui.login;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.ClearEditText;

public class ResetInitPwdActivity_ViewBinding implements Unbinder {
  public ResetInitPwdActivity target;

  public View btnOkView;

  @UiThread
  public ResetInitPwdActivity_ViewBinding(final ResetInitPwdActivity target, View source) {
    this.target = target;

    target.cetNewPwd = Utils.findRequiredViewAsType(source, R.id.cet_new_pwd, "field 'cetNewPwd'", ClearEditText.class);
    target.cetNewAgainPwd = Utils.findRequiredViewAsType(source, R.id.cet_new_again_pwd, "field 'cetNewAgainPwd'", ClearEditText.class);
    View view;
    // A single lookup serves both the btnOk field and the click handler; the description names
    // both in the error raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btn_ok,"field 'btnOk'", TextView.class);
    // Kept so unbind can detach the listener after the activity's fields have been nulled.
    btnOkView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first is handled,
    // which stops a double tap from submitting the password change twice.
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {

        target.onViewClicked();
      }
    });
    target.tvPwdDesc = Utils.findRequiredViewAsType(source, R.id.tv_pwd_desc, "field 'tvPwdDesc'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetInitPwdActivity target = this.target;
    // The target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cetNewPwd = null;
    target.cetNewAgainPwd = null;
    target.btnOk = null;
    target.tvPwdDesc = null;
    target.tvDesc = null;

    // Removing the listener drops the anonymous handler's reference to the activity.
    btnOkView.setOnClickListener(null);
    btnOkView = null;

  }
}
