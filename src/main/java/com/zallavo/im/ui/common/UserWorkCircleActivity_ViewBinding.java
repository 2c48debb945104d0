/*
 * Connects UserWorkCircleActivity's annotated fields to the views of a given root and clears them
 * again. The constructor fills all six fields from the source view, and unbind sets them to null
 * and may be called only once.
 */
package com.zallavo.im.ui.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.quaralia.ccim.R;
import com.zallavo.view.TextViewFit;
import com.zallavo.view.autoflow.AutoFlowLayout;
import com.zallavo.view.avatar.AvatarImageView;

import butterknife.internal.Utils;

public class UserWorkCircleActivity_ViewBinding implements Unbinder {

  /**
   * Holds the activity until unbind; null afterwards marks the bindings as cleared.
   */
  public UserWorkCircleActivity target;

  @UiThread
  public UserWorkCircleActivity_ViewBinding(UserWorkCircleActivity target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name when the id is absent or the view has a
    // different type.
    target.aivUdetailAvatar = Utils.findRequiredViewAsType(source, R.id.aiv_udetail_avatar, "field 'aivUdetailAvatar'", AvatarImageView.class);
    target.tvUdetailName = Utils.findRequiredViewAsType(source, R.id.tv_udetail_name, "field 'tvUdetailName'", TextViewFit.class);
    target.ivUdetailStatus = Utils.findRequiredViewAsType(source, R.id.iv_udetail_status, "field 'ivUdetailStatus'", ImageView.class);
    target.ivUdetailGender = Utils.findRequiredViewAsType(source, R.id.iv_udetail_gender, "field 'ivUdetailGender'", ImageView.class);
    target.llHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'llHead'", LinearLayout.class);
    target.flowTarget = Utils.findRequiredViewAsType(source, R.id.flow_target, "field 'flowTarget'", AutoFlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taking the target before clearing it lets a second unbind be detected and rejected.
    UserWorkCircleActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first so any later unbind call throws.
    this.target = null;

    target.aivUdetailAvatar = null;
    target.tvUdetailName = null;
    target.ivUdetailStatus = null;
    target.ivUdetailGender = null;
    target.llHead = null;
    target.flowTarget = null;
  }
}
