/*
 * Wires the select_corp view of an inflated layout into ChooseCorpListFragment.selectCorp and
 * undoes that on unbind. The constructor fails when the view is absent or is not a CorpSelectView.
 * unbind clears the field and drops the held fragment, so a second call throws
 * IllegalStateException.
 */
package com.zallavo.im.ui.choose;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.CorpSelectView;

public class ChooseCorpListFragment_ViewBinding implements Unbinder {
  public ChooseCorpListFragment target;

  @UiThread
  public ChooseCorpListFragment_ViewBinding(ChooseCorpListFragment target, View source) {
    this.target = target;

    target.selectCorp = Utils.findRequiredViewAsType(source, R.id.select_corp, "field 'selectCorp'", CorpSelectView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseCorpListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectCorp = null;
  }
}
