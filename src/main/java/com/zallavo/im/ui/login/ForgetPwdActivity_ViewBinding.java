/*
 * Attaches ForgetPwdActivity to its layout. The account and code fields get text watchers that
 * forward only afterTextChanged to the activity's two enablement handlers. The Next view gets a
 * debouncing click listener that calls nextAction, and the captcha image is bound as a plain
 * field. unbind detaches each watcher and listener from the view it was added to, and throws if
 * called twice.
 */
package com.zallavo.im.ui.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ForgetPwdActivity_ViewBinding implements Unbinder {
  public ForgetPwdActivity target;

  public View viewAccount;

  /**
   * The watcher instance is kept because the same object must be passed back to remove it from the
   * view in unbind.
   */
  public TextWatcher accountTextWatcher;

  public View viewCode;

  public TextWatcher codeTextWatcher;

  public View viewNext;

  @UiThread
  public ForgetPwdActivity_ViewBinding(final ForgetPwdActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.et_accout, "field 'etAccout' and method 'afterTextChanged'");
    target.etAccout = Utils.castView(view, R.id.et_accout, "field 'etAccout'", EditText.class);
    viewAccount = view;
    // onTextChanged and beforeTextChanged are empty, so the activity reacts only after a change is
    // complete. Because the watcher is attached to the view, the activity's own setText calls,
    // such as clearing the code, also reach the handlers.
    accountTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(accountTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_code, "field 'etCode' and method 'afterCodeTextChanged'");
    target.etCode = Utils.castView(view, R.id.et_code, "field 'etCode'", EditText.class);
    viewCode = view;
    codeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterCodeTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(codeTextWatcher);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'nextAction'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", TextView.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextAction(p0);
      }
    });
    // The image view gets no listener, so unbind only has to clear its field.
    target.imgCode = Utils.findRequiredViewAsType(source, R.id.img_code, "field 'imgCode'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared first. The watchers are then removed through the separately kept view
    // references, which remain usable after the activity's fields are null.
    target.etAccout = null;
    target.etCode = null;
    target.btnNext = null;
    target.imgCode = null;

    ((TextView) viewAccount).removeTextChangedListener(accountTextWatcher);
    accountTextWatcher = null;
    viewAccount = null;
    ((TextView) viewCode).removeTextChangedListener(codeTextWatcher);
    codeTextWatcher = null;
    viewCode = null;

    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
