/*
 * Binds the verification screen's four views into the activity's fields and sends resend-button
 * clicks, with the clicked view, to onClick. unbind clears those fields and detaches the click
 * listener.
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
import com.zallavo.view.editview.Pinview;

public class VerifyCodeActivity_ViewBinding implements Unbinder {
  public VerifyCodeActivity target;

  public View resendView;

  @UiThread
  public VerifyCodeActivity_ViewBinding(final VerifyCodeActivity target, View source) {
    this.target = target;

    target.typeLabel = Utils.findRequiredViewAsType(source, R.id.type_label, "field 'typeLabel'", TextView.class);
    target.emailLabel = Utils.findRequiredViewAsType(source, R.id.email_label, "field 'emailLabel'", TextView.class);
    target.pinVerifyCode = Utils.findRequiredViewAsType(source, R.id.pin_verify_code, "field 'pinVerifyCode'", Pinview.class);
    View view;
    // A single lookup serves both the btnResend field and the click handler; the description names
    // both in the error raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.btn_resend, "field 'btnResend' and method 'onClick'");
    target.btnResend = Utils.castView(view, R.id.btn_resend,"field 'btnResend'", TextView.class);
    // Kept so unbind can remove the listener after the target's fields are nulled.
    resendView = view;
    // Clicks that arrive before the previous one is handled are dropped, so one tap asks the
    // presenter to send only one code.
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {

        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyCodeActivity target = this.target;
    // The target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.typeLabel = null;
    target.emailLabel = null;
    target.pinVerifyCode = null;
    target.btnResend = null;

    // Clearing the listener drops the anonymous handler's hold on the activity.
    resendView.setOnClickListener(null);
    resendView = null;

  }
}
