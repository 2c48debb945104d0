/*
 * Connects ConfirmOtherClientLoginActivity to its inflated layout. The constructor finds the three
 * views by id and stores them in the activity's fields. It routes clicks on the login and cancel
 * views to the activity's single onViewClicked, which tells them apart by id. unbind reverses all
 * of this and may run only once.
 */
package com.zallavo.im.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;

public class ConfirmOtherClientLoginActivity_ViewBinding implements Unbinder {
  public ConfirmOtherClientLoginActivity target;

  public View viewLoginOtherClient;

  public View viewCancel;

  @UiThread
  public ConfirmOtherClientLoginActivity_ViewBinding(final ConfirmOtherClientLoginActivity target,
      View source) {
    this.target = target;

    View view;
    // The findRequired lookups fail with an exception naming the field when the id is absent from
    // source, so the layout and these fields must stay in step.
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login_other_client, "field 'loginOtherClient' and method 'onViewClicked'");
    target.loginOtherClient = Utils.castView(view, R.id.login_other_client, "field 'loginOtherClient'", Button.class);
    viewLoginOtherClient = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // released, which limits duplicate login requests from a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmOtherClientLoginActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTips = null;
    target.loginOtherClient = null;
    target.tvCancel = null;

    viewLoginOtherClient.setOnClickListener(null);
    viewLoginOtherClient = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
