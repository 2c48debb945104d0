/*
 * Binds FataNoticeActivity's content text and OK button from a source view and routes OK clicks to
 * onViewClicked through a debouncing listener. unbind reverses this by clearing both fields and
 * the listener.
 */
package com.zallavo.im.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.quaralia.ccim.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FataNoticeActivity_ViewBinding implements Unbinder {
  public FataNoticeActivity target;

  public View okView;

  @UiThread
  public FataNoticeActivity_ViewBinding(final FataNoticeActivity target, View source) {
    this.target = target;

    View view;
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", AppCompatTextView.class);
    // The raw view is kept in okView so unbind can detach the click listener later.
    view = Utils.findRequiredView(source, R.id.ok, "field 'ok' and method 'onViewClicked'");
    target.ok = Utils.castView(view, R.id.ok, "field 'ok'", AppCompatButton.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FataNoticeActivity target = this.target;
    // A second unbind throws because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.ok = null;

    okView.setOnClickListener(null);
    okView = null;
  }
}
