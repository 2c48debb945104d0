/*
 * Butterknife binding for RelationshipChangeActivity: the constructor looks up the send-card item,
 * the close-friend switch and the delete button in the inflated layout and assigns them to the
 * activity's fields, and unbind clears them again.
 */
package com.zallavo.im.ui.common;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.BaseItemView;
import com.zallavo.view.SwitcherItemView;
import com.zallavo.view.TextViewFit;

public class RelationshipChangeActivity_ViewBinding implements Unbinder {
  public RelationshipChangeActivity target;

  @UiThread
  public RelationshipChangeActivity_ViewBinding(RelationshipChangeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or its view is not of the
    // given class.
    target.sivSendCardname = Utils.findRequiredViewAsType(source, R.id.siv_send_cardname, "field 'sivSendCardname'", BaseItemView.class);
    target.swvCloseFriend = Utils.findRequiredViewAsType(source, R.id.swv_close_friend, "field 'swvCloseFriend'", SwitcherItemView.class);
    target.btn_delete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btn_delete'", TextViewFit.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RelationshipChangeActivity target = this.target;
    // A second unbind throws, since the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sivSendCardname = null;
    target.swvCloseFriend = null;
    target.btn_delete = null;
  }
}
