package com.zallavo.im.ui.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.kkbizbase.watermark.WaterMarkRelativeLayout;

/**
 * Binds the watermark frame, the pager, the list button and the progress text of
 * ImagePreviewBaseActivity; its subclasses have no bindings of their own and use this one.
 */
public class ImagePreviewBaseActivity_ViewBinding implements Unbinder {
  public ImagePreviewBaseActivity target;

  @UiThread
  public ImagePreviewBaseActivity_ViewBinding(ImagePreviewBaseActivity target, View source) {
    this.target = target;

    target.waterMarkRelativeLayout = Utils.findRequiredViewAsType(source, R.id.wmRelativeLayout, "field 'waterMarkRelativeLayout'", WaterMarkRelativeLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.imageList = Utils.findRequiredViewAsType(source, R.id.imageList, "field 'imageList'", ImageView.class);
    target.tvImageProgress = Utils.findRequiredViewAsType(source, R.id.tv_image_progress, "field 'tvImageProgress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePreviewBaseActivity target = this.target;
    // A second unbind throws, because target is cleared first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.waterMarkRelativeLayout = null;
    target.viewPager = null;
    target.imageList = null;
    target.tvImageProgress = null;
  }
}
