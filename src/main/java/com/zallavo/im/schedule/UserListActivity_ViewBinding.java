/*
 * Looks up the activity's ViewPager in the given source view by id and assigns it to the
 * activity's field. unbind later sets that field back to null and rejects a second call.
 */
package com.zallavo.im.schedule;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.quaralia.ccim.R;

import butterknife.internal.Utils;

public class UserListActivity_ViewBinding implements Unbinder {
  public UserListActivity target;

  @UiThread
  public UserListActivity_ViewBinding(UserListActivity target, View source) {
    this.target = target;

    // Fails if the source view has no view with this id, or if that view is not a ViewPager.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserListActivity target = this.target;
    // A null target means the bindings were already cleared, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
