/*
 * Binds and clears the avatar viewer's PhotoDraweeView. The constructor fails if the layout lacks
 * pdv_avatar, and unbind works once: a second call throws IllegalStateException.
 */
package com.zallavo.im.ui.common;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.quaralia.ccim.R;

import butterknife.internal.Utils;

import me.relex.photodraweeview.PhotoDraweeView;

public class AvatarViewerActivity_ViewBinding implements Unbinder {
  public AvatarViewerActivity target;

  @UiThread
  public AvatarViewerActivity_ViewBinding(AvatarViewerActivity target, View source) {
    this.target = target;

    target.pdvAvatar = Utils.findRequiredViewAsType(source, R.id.pdv_avatar, "field 'pdvAvatar'", PhotoDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AvatarViewerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes the guard above reject repeat calls.
    this.target = null;

    target.pdvAvatar = null;
  }
}
