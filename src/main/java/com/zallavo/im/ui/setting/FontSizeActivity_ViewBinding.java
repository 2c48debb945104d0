/*
 * Butter Knife binder for FontSizeActivity. The constructor looks up the two arrow images, their
 * row, the slider and the pager, and stores them into the activity's fields. Each lookup throws if
 * its view is missing or of the wrong type. unbind clears the fields and rejects a second call.
 */
package com.zallavo.im.ui.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.FontSizeSlideView;

/**
 * FontSizeActivity_ViewBinding
 */
public class FontSizeActivity_ViewBinding implements Unbinder {
  public FontSizeActivity target;

  @UiThread
  public FontSizeActivity_ViewBinding(FontSizeActivity target, View source) {
    this.target = target;

    // The order of these lookups does not matter, since each is independent of the others.
    target.ridioLeft = Utils.findRequiredViewAsType(source, R.id.ridio_left, "field 'ridioLeft'", ImageView.class);
    target.ridioRight = Utils.findRequiredViewAsType(source, R.id.ridio_right, "field 'ridioRight'", ImageView.class);
    target.llRidio = Utils.findRequiredViewAsType(source, R.id.ll_ridio, "field 'llRidio'", LinearLayout.class);
    target.slideFont = Utils.findRequiredViewAsType(source, R.id.slide_font, "field 'slideFont'", FontSizeSlideView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FontSizeActivity target = this.target;
    // Guards against a double unbind, because target is set to null right after.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ridioLeft = null;
    target.ridioRight = null;
    target.llRidio = null;
    target.slideFont = null;
    target.pager = null;
  }
}
