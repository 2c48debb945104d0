/*
 * Binds layout views to SearchDetailActivity: the search field, cancel text and title go into its
 * fields, and clicks on cancel and back call cancel() and back(). The two clickable views are kept
 * so unbind can detach their listeners. Each lookup is a required one, so a missing view fails
 * during construction.
 */
package com.zallavo.im.ui.search;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;

public class SearchDetailActivity_ViewBinding implements Unbinder {
  public SearchDetailActivity target;

  public View cancelView;

  public View backView;

  /**
   * Runs during ButterKnife.bind in onCreate, before initData. DebouncingOnClickListener drops a
   * second click that arrives before its posted reset runs on the main thread.
   */
  @UiThread
  public SearchDetailActivity_ViewBinding(final SearchDetailActivity target, View source) {
    this.target = target;

    View view;
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    // One view serves both the tvCancel field and the cancel click, so it is looked up once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.txt_cancel, "field 'tvCancel' and method 'cancel'");
    target.tvCancel = Utils.castView(view, R.id.txt_cancel, "field 'tvCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  /**
   * A second call throws, because target is cleared on the first. Nulling the fields and listeners
   * drops the references back to the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    SearchDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.tvCancel = null;
    target.tvTitle = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
