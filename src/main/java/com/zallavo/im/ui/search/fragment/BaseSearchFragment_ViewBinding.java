/*
 * Binds the fragment's result RecyclerView and watermark layout from the given root view by id,
 * and unbind sets both fields back to null.
 */
package com.zallavo.im.ui.search.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.kkbizbase.watermark.WaterMarkLinearLayout;

public class BaseSearchFragment_ViewBinding implements Unbinder {
  public BaseSearchFragment fragment;

  @UiThread
  public BaseSearchFragment_ViewBinding(BaseSearchFragment fragment, View source) {
    this.fragment = fragment;
    fragment.rvSearchResult = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'rvSearchResult'", RecyclerView.class);
    fragment.rootWatermarkLayout = Utils.findRequiredViewAsType(source, R.id.root_watermark_layout, "field 'rootWatermarkLayout'", WaterMarkLinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    BaseSearchFragment fragment = this.fragment;
    // A second unbind throws, because the first one cleared the fragment reference.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;
    fragment.rvSearchResult = null;
    fragment.rootWatermarkLayout = null;
  }
}
