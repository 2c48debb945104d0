/*
 * Binds the avatar and name views of a ChooseResultAdapter.ItemViewHolder from its item view, and
 * clears them again on unbind. The constructor throws if img_user or tv_user_name is missing or
 * has another type. unbind nulls its target first, so a second unbind throws
 * IllegalStateException.
 */
package com.zallavo.im.adapters.choose;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.avatar.AvatarImageView;

public class ChooseResultAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  public ChooseResultAdapter.ItemViewHolder target;

  @UiThread
  public ChooseResultAdapter$ItemViewHolder_ViewBinding(ChooseResultAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.userIcon = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'userIcon'", AvatarImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'nameView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseResultAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userIcon = null;
    target.nameView = null;
  }
}
