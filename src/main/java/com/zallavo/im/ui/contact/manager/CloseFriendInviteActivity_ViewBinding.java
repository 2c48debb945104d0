/*
 * Wires CloseFriendInviteActivity to its layout in the ButterKnife style: the constructor finds
 * the required tv_invite_content view, casts it into the activity's field and attaches a
 * TextWatcher that forwards each finished change to the activity's onTextChanged. unbind undoes
 * both and can run only once.
 */
package com.zallavo.im.ui.contact.manager;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.AutoFocusEditText;

public class CloseFriendInviteActivity_ViewBinding implements Unbinder {
  public CloseFriendInviteActivity target;

  public View view;

  public TextWatcher textWatcher;

  @UiThread
  public CloseFriendInviteActivity_ViewBinding(final CloseFriendInviteActivity target,
                                               View source) {
    this.target = target;

    View view;
    // Fails at once if the layout has no such view, instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.tv_invite_content, "field 'tvInviteContent' and method 'onTextChanged'");
    target.tvInviteContent = Utils.castView(view, R.id.tv_invite_content, "field 'tvInviteContent'", AutoFocusEditText.class);
    // Kept so unbind can detach the same watcher from the same view.
    this.view = view;
    textWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Only afterTextChanged is forwarded, so the activity sees the final text once per edit.
        target.onTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloseFriendInviteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call throw rather than act twice.
    this.target = null;

    target.tvInviteContent = null;

    ((TextView) view).removeTextChangedListener(textWatcher);
    textWatcher = null;
    view = null;
  }
}
