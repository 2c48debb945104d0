/*
 * Binds the settings screen's switch item and watermark layout from the given root view, and
 * unbind nulls both fields. ButterKnife's findRequiredViewAsType throws if an id is missing or a
 * view has an unexpected type.
 */
package com.zallavo.im.schedule;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.kkbizbase.watermark.WaterMarkLinearLayout;
import com.zallavo.view.SwitcherItemView;

public class ScheduleSettingActivity_ViewBinding implements Unbinder {
  public ScheduleSettingActivity target;

  @UiThread
  public ScheduleSettingActivity_ViewBinding(ScheduleSettingActivity target, View source) {
    this.target = target;

    target.sivAllow = Utils.findRequiredViewAsType(source, R.id.siv_allow, "field 'sivAllow'", SwitcherItemView.class);
    target.rootWatermarkLayout = Utils.findRequiredViewAsType(source, R.id.root_watermark_layout, "field 'rootWatermarkLayout'", WaterMarkLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind throws IllegalStateException.
    this.target = null;

    target.sivAllow = null;
    target.rootWatermarkLayout = null;
  }
}
