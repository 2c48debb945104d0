/*
 * Binds the description screen's EditText, the remaining-characters TextView and the watermark
 * layout from the given root view, and unbind nulls all three. The lookups use ButterKnife's
 * findRequiredViewAsType, which throws if an id is missing or a view has an unexpected type.
 */
package com.zallavo.im.schedule;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.kkbizbase.watermark.WaterMarkRelativeLayout;

public class ScheduleDescActivity_ViewBinding implements Unbinder {
  public ScheduleDescActivity target;

  @UiThread
  public ScheduleDescActivity_ViewBinding(ScheduleDescActivity target, View source) {
    this.target = target;

    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.tvTextSize = Utils.findRequiredViewAsType(source, R.id.tvTextSize, "field 'tvTextSize'", TextView.class);
    target.rootWatermarkLayout = Utils.findRequiredViewAsType(source, R.id.root_watermark_layout, "field 'rootWatermarkLayout'", WaterMarkRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleDescActivity target = this.target;
    // Clearing target first makes a repeated unbind throw rather than quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.tvTextSize = null;
    target.rootWatermarkLayout = null;
  }
}
