/*
 * Binder for ChangePwdActivity: it fills the two new-password fields and the description text from
 * the source view, and routes save clicks to onMenuClick. unbind clears those fields and the
 * listener, and may run only once.
 */
package com.zallavo.im.ui.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.ClearEditText;

public class ChangePwdActivity_ViewBinding implements Unbinder {
  public ChangePwdActivity target;

  public View viewSave;

  @UiThread
  public ChangePwdActivity_ViewBinding(final ChangePwdActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if an id is missing or the view has another type, so the layout
    // must contain all three views.
    target.cetNewPwdAgain = Utils.findRequiredViewAsType(source, R.id.cet_new_pwd_again, "field 'cetNewPwdAgain'", ClearEditText.class);
    target.cetNewPwd = Utils.findRequiredViewAsType(source, R.id.cet_new_pwd, "field 'cetNewPwd'", ClearEditText.class);
    target.tvPwdDesc = Utils.findRequiredViewAsType(source, R.id.tv_pwd_desc, "field 'tvPwdDesc'", TextView.class);
    // The save view is needed only for its click. viewSave keeps it so unbind can detach the
    // listener.
    view = Utils.findRequiredView(source, R.id.txt_save, "method 'onMenuClick'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMenuClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePwdActivity target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cetNewPwdAgain = null;
    target.cetNewPwd = null;
    target.tvPwdDesc = null;

    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
