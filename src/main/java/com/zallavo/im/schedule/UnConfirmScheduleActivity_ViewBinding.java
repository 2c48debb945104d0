/*
 * Looks up the recycler and watermark views in the given source view by their ids and assigns them
 * to the activity's fields. unbind later sets those fields back to null. A second call to unbind
 * throws.
 */
package com.zallavo.im.schedule;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.quaralia.ccim.R;
import com.zallavo.kkbizbase.watermark.WaterMarkLinearLayout;

import butterknife.internal.Utils;

public class UnConfirmScheduleActivity_ViewBinding implements Unbinder {
  public UnConfirmScheduleActivity target;

  @UiThread
  public UnConfirmScheduleActivity_ViewBinding(UnConfirmScheduleActivity target, View source) {
    // The target is kept so that unbind can clear the same activity's fields later.
    this.target = target;

    target.recyclerList = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerList'", RecyclerView.class);
    target.rootWatermarkLayout = Utils.findRequiredViewAsType(source, R.id.root_watermark_layout, "field 'rootWatermarkLayout'", WaterMarkLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnConfirmScheduleActivity target = this.target;
    // A null target means unbind already ran, so a repeated call fails fast instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerList = null;
    target.rootWatermarkLayout = null;
  }
}
