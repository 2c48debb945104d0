/*
 * Attaches EmailVerifyActivity to its layout. Four text views are looked up by id into the
 * activity's fields, and clicks on the resend view go to startCountDown through a debouncing
 * listener. unbind clears the fields and the listener, and throws if called a second time.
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

public class EmailVerifyActivity_ViewBinding implements Unbinder {
  public EmailVerifyActivity target;

  public View viewResend;

  @UiThread
  public EmailVerifyActivity_ViewBinding(final EmailVerifyActivity target, View source) {
    this.target = target;

    View view;
    target.tvAlreadySend = Utils.findRequiredViewAsType(source, R.id.tv_already_send, "field 'tvAlreadySend'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.tvEmailLose = Utils.findRequiredViewAsType(source, R.id.tv_email_lose, "field 'tvEmailLose'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_resend, "field 'btnResend' and method 'startCountDown'");
    target.btnResend = Utils.castView(view, R.id.btn_resend, "field 'btnResend'", TextView.class);
    // The view is kept in its own field so unbind can still remove the listener after the
    // activity's field has been set to null.
    viewResend = view;
    // Debouncing drops a repeat tap that arrives before the previous click is released, which
    // limits duplicate resend requests from a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startCountDown(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EmailVerifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAlreadySend = null;
    target.tvEmail = null;
    target.tvEmailLose = null;
    target.btnResend = null;

    viewResend.setOnClickListener(null);
    viewResend = null;
  }
}
