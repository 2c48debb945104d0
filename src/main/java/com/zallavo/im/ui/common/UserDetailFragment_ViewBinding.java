/*
 * Connects UserDetailFragment's annotated fields and click methods to views in an inflated layout.
 * The constructor looks up each required view by id, assigns it to the fragment field and attaches
 * debouncing click listeners for the add and send buttons; unbind clears the fields and listeners
 * and may run only once.
 */
package com.zallavo.im.ui.common;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.quaralia.ccim.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UserDetailFragment_ViewBinding implements Unbinder {
  public UserDetailFragment target;

  /**
   * Kept so unbind can detach the click listener.
   */
  public View addBtnView;

  public View sendBtnView;

  @UiThread
  public UserDetailFragment_ViewBinding(final UserDetailFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tvf_add_btn, "field 'tvfAddBtn' and method 'addContact'");
    target.tvfAddBtn = Utils.castView(view, R.id.tvf_add_btn, "field 'tvfAddBtn'", LinearLayout.class);
    addBtnView = view;
    // Debounced, so rapid taps on the add button trigger addContact only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.addContact(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvf_send_btn, "field 'tvfSendBtn' and method 'sendMessage'");
    target.tvfSendBtn = Utils.castView(view, R.id.tvf_send_btn, "field 'tvfSendBtn'", LinearLayout.class);
    sendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.sendMessage();
      }
    });
    target.viewStub = Utils.findRequiredView(source, R.id.view_stub, "field 'viewStub'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UserDetailFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvfAddBtn = null;
    target.tvfSendBtn = null;
    target.viewStub = null;

    // Listeners are removed so the views stop referencing the fragment after unbinding.
    addBtnView.setOnClickListener(null);
    addBtnView = null;
    sendBtnView.setOnClickListener(null);
    sendBtnView = null;
  }
}
