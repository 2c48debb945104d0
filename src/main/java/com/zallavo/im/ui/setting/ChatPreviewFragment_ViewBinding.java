/*
 * Butter Knife binder for ChatPreviewFragment: the constructor looks up the required root layout
 * and stores it in the fragment, and unbind clears it.
 */
package com.zallavo.im.ui.setting;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;

/**
 * ChatPreviewFragment_ViewBinding
 */
public class ChatPreviewFragment_ViewBinding  implements Unbinder {
  public ChatPreviewFragment target;

  @UiThread
  public ChatPreviewFragment_ViewBinding(ChatPreviewFragment target, View source) {
    this.target = target;

    // Throws if the layout has no ll_root view of type LinearLayout, so binding fails early
    // instead of leaving a null field.
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatPreviewFragment target = this.target;
    // A second unbind call is rejected, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRoot = null;
  }
}
