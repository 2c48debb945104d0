/*
 * Connects FingerprintFragment's hint TextView to the inflated layout and clears the field again
 * on unbind; ButterKnife.bind creates it and the fragment's onDestroyView calls unbind.
 */
package com.zallavo.im.ui.setting.locker;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.quaralia.ccim.R;

import butterknife.internal.Utils;

public class FingerprintFragment_ViewBinding implements Unbinder {
  public FingerprintFragment target;

  @UiThread
  public FingerprintFragment_ViewBinding(FingerprintFragment target, View source) {
    this.target = target;

    target.tvFingerprintDesc = Utils.findRequiredViewAsType(source, R.id.tv_fingerprint_desc, "field 'tvFingerprintDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FingerprintFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFingerprintDesc = null;
  }
}
