/*
 * Binds the day-list activity's RecyclerView and watermark layout from the given root view, and
 * unbind nulls those fields. Each lookup goes through ButterKnife's findRequiredViewAsType, which
 * throws if the id is missing or the view has another type.
 */
package com.zallavo.im.schedule;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.kkbizbase.watermark.WaterMarkLinearLayout;

public class ScheduleDayListActivity_ViewBinding implements Unbinder {
  public ScheduleDayListActivity target;

  @UiThread
  public ScheduleDayListActivity_ViewBinding(ScheduleDayListActivity target, View source) {
    this.target = target;

    target.recyclerList = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerList'", RecyclerView.class);
    target.rootWatermarkLayout = Utils.findRequiredViewAsType(source, R.id.root_watermark_layout, "field 'rootWatermarkLayout'", WaterMarkLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleDayListActivity target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind call fails here
    // instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerList = null;
    target.rootWatermarkLayout = null;
  }
}
