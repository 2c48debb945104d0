/*
 * Looks up each widget of InstallActivity by resource id under the given root view, stores it in
 * the activity's fields, and sends clicks on the five buttons to the activity's single
 * onViewClicked handler. The constructor does all lookups and listener wiring at once. unbind
 * later reverses it: it clears the activity's view fields and removes the button listeners. After
 * that the binding cannot be used again, and a second unbind throws.
 */
package com.zallavo.im.updater;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;

public class InstallActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields receive the views. unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  public InstallActivity target;

  /**
   * Each of the five viewBtn fields keeps its own reference to a clickable button. This lets
   * unbind detach the listener even though the activity's typed button fields have already been
   * set to null.
   */
  public View viewBtnInstall;

  public View viewBtnInstallLater;

  public View viewBtnRetry;

  public View viewBtnUpdate;

  public View viewBtnUpdateLater;

  /**
   * Must run on the UI thread. Each required lookup fails at once if the id is missing under
   * source or the view has a different type. A layout that drops or retypes one of these ids
   * therefore breaks the screen at bind time, not on first use.
   */
  @UiThread
  public InstallActivity_ViewBinding(final InstallActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvVer = Utils.findRequiredViewAsType(source, R.id.tv_ver, "field 'tvVer'", TextView.class);
    target.tvIntallDesc = Utils.findRequiredViewAsType(source, R.id.tv_intall_desc, "field 'tvIntallDesc'", TextView.class);
    // Each button is fetched as a plain View first. The same reference then feeds the typed
    // activity field, the saved copy used by unbind, and the click listener.
    view = Utils.findRequiredView(source, R.id.btn_install, "field 'btnInstall' and method 'onViewClicked'");
    target.btnInstall = Utils.castView(view, R.id.btn_install, "field 'btnInstall'", AppCompatButton.class);
    viewBtnInstall = view;
    // All five button listeners forward to the same onViewClicked, so that method has to tell the
    // buttons apart by the clicked view. The debouncing base class drops rapid repeat taps, so one
    // quick double tap produces one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_install_later, "field 'btnInstallLater' and method 'onViewClicked'");
    target.btnInstallLater = Utils.castView(view, R.id.btn_install_later, "field 'btnInstallLater'", AppCompatButton.class);
    viewBtnInstallLater = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutInstall = Utils.findRequiredViewAsType(source, R.id.layout_install, "field 'layoutInstall'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onViewClicked'");
    target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", AppCompatButton.class);
    viewBtnRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutDownloadFail = Utils.findRequiredViewAsType(source, R.id.layout_download_fail, "field 'layoutDownloadFail'", LinearLayout.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layoutProgress'", RelativeLayout.class);
    target.tvUpdateDesc = Utils.findRequiredViewAsType(source, R.id.tv_update_desc, "field 'tvUpdateDesc'", TextView.class);
    target.tvUpdateSize = Utils.findRequiredViewAsType(source, R.id.tv_update_size, "field 'tvUpdateSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_update_later, "field 'btnUpdateLater' and method 'onViewClicked'");
    target.btnUpdateLater = Utils.castView(view, R.id.btn_update_later, "field 'btnUpdateLater'", AppCompatButton.class);
    viewBtnUpdateLater = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_update, "field 'btnUpdate' and method 'onViewClicked'");
    target.btnUpdate = Utils.castView(view, R.id.btn_update, "field 'btnUpdate'", AppCompatButton.class);
    viewBtnUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutUpdate = Utils.findRequiredViewAsType(source, R.id.layout_update, "field 'layoutUpdate'", LinearLayout.class);
  }

  /**
   * Annotated CallSuper, so any subclass that overrides unbind must still call this version, or
   * the listeners stay attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    InstallActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else means a second call hits the null check and throws,
    // instead of nulling fields that may have been rebound.
    this.target = null;

    target.tvTitle = null;
    target.tvVer = null;
    target.tvIntallDesc = null;
    target.btnInstall = null;
    target.btnInstallLater = null;
    target.layoutInstall = null;
    target.btnRetry = null;
    target.layoutDownloadFail = null;
    target.tvProgress = null;
    target.progress = null;
    target.layoutProgress = null;
    target.tvUpdateDesc = null;
    target.tvUpdateSize = null;
    target.btnUpdateLater = null;
    target.btnUpdate = null;
    target.layoutUpdate = null;

    // Listeners are removed because each anonymous listener holds the activity. Left attached,
    // they would keep the activity reachable through views that outlive it.
    viewBtnInstall.setOnClickListener(null);
    viewBtnInstall = null;
    viewBtnInstallLater.setOnClickListener(null);
    viewBtnInstallLater = null;
    viewBtnRetry.setOnClickListener(null);
    viewBtnRetry = null;
    viewBtnUpdateLater.setOnClickListener(null);
    viewBtnUpdateLater = null;
    viewBtnUpdate.setOnClickListener(null);
    viewBtnUpdate = null;
  }
}
