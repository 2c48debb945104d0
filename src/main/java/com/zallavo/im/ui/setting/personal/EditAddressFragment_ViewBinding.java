/*
 * Binds EditAddressFragment's zone row and address box, and routes the zone row's clicks to the
 * fragment's onClick through a debouncing listener. The zone view is kept so that unbind can
 * remove that listener after nulling the fragment's fields. A second unbind throws.
 */
package com.zallavo.im.ui.setting.personal;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.quaralia.ccim.R;
import com.zallavo.view.BaseItemView;
import com.zallavo.view.ClearEditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EditAddressFragment_ViewBinding implements Unbinder {
  public EditAddressFragment target;

  public View addressZoneView;

  @UiThread
  public EditAddressFragment_ViewBinding(EditAddressFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.piv_address_zone, "field 'pivAddressZone' and method 'onClick'");
    target.pivAddressZone = Utils.castView(view, R.id.piv_address_zone, "field 'pivAddressZone'", BaseItemView.class);
    // Kept here because unbind nulls the fragment's field but still has to reach this view to
    // remove its listener.
    addressZoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.etDetailAddress = Utils.findRequiredViewAsType(source, R.id.et_detail_address, "field 'etDetailAddress'", ClearEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditAddressFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pivAddressZone = null;
    target.etDetailAddress = null;

    // The click listener captures the fragment, so it is removed here along with this view
    // reference.
    addressZoneView.setOnClickListener(null);
    addressZoneView = null;
  }
}
