/*
 * Connects RegisterVerifyActivity's view fields and click handlers to its layout. The constructor
 * looks up each view by id and assigns it to the target's fields. It attaches debouncing listeners
 * to the send, accept and server-label views, forwarding to onButtonSendSMSClicked,
 * onButtonAcceptClicked and onServerIpClick. unbind reverses this by nulling the fields and
 * removing the listeners, and it may be called only once.
 */
package com.zallavo.im.ui.verify;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;

public class RegisterVerifyActivity_ViewBinding implements Unbinder {
  public RegisterVerifyActivity target;

  /**
   * The three clickable views are held here so unbind can detach their listeners after the target
   * fields are nulled.
   */
  public View viewSendSMS;

  public View viewAccept;

  public View viewServerIp;

  @UiThread
  public RegisterVerifyActivity_ViewBinding(final RegisterVerifyActivity target, View source) {
    this.target = target;

    View view;
    target.textAuthDesc = Utils.findRequiredViewAsType(source, R.id.textAuthDesc, "field 'textAuthDesc'", TextView.class);
    target.editTextAccount = Utils.findRequiredViewAsType(source, R.id.editTextAccount, "field 'editTextAccount'", EditText.class);
    target.editTextCode = Utils.findRequiredViewAsType(source, R.id.editTextCode, "field 'editTextCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.buttonSendSMS, "field 'buttonSendSMS' and method 'onButtonSendSMSClicked'");
    target.buttonSendSMS = Utils.castView(view, R.id.buttonSendSMS, "field 'buttonSendSMS'", TextView.class);
    viewSendSMS = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous click has been
    // dispatched, so rapid double taps call the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonSendSMSClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonAccept, "field 'buttonAccept' and method 'onButtonAcceptClicked'");
    target.buttonAccept = Utils.castView(view, R.id.buttonAccept, "field 'buttonAccept'", TextView.class);
    viewAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonAcceptClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewServerIp, "field 'textViewServerIp' and method 'onServerIpClick'");
    target.textViewServerIp = Utils.castView(view, R.id.textViewServerIp, "field 'textViewServerIp'", TextView.class);
    viewServerIp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onServerIpClick();
      }
    });
    // Bound last and has no click handler; its visibility is controlled by onServerIpClick.
    target.editTextServerIp = Utils.findRequiredViewAsType(source, R.id.editTextServerIp, "field 'editTextServerIp'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterVerifyActivity target = this.target;
    // A second unbind throws IllegalStateException because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textAuthDesc = null;
    target.editTextAccount = null;
    target.editTextCode = null;
    target.buttonSendSMS = null;
    target.buttonAccept = null;
    target.textViewServerIp = null;
    target.editTextServerIp = null;

    // Listeners are removed so the views no longer hold references to the activity.
    viewSendSMS.setOnClickListener(null);
    viewSendSMS = null;
    viewAccept.setOnClickListener(null);
    viewAccept = null;
    viewServerIp.setOnClickListener(null);
    viewServerIp = null;
  }
}
