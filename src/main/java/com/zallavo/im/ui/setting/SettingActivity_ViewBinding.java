/*
 * Wires SettingActivity's seven views to its fields and click handlers and undoes that wiring on
 * unbind. Each view is looked up once, cast into the activity field and also kept in a matching
 * view field so unbind can detach its listeners. Six views send clicks to onClick, the ZTC row
 * sends them to onZTCClicked, and the about row also sends long presses to aboutLongClick. unbind
 * must run at most once.
 */
package com.zallavo.im.ui.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.BaseItemView;

public class SettingActivity_ViewBinding implements Unbinder {
  public SettingActivity target;

  /**
   * Kept separate from the activity fields so unbind can still reach each view after those fields
   * are nulled.
   */
  public View viewSivAccount;

  public View viewSivGeneral;

  public View viewSivNotification;

  public View viewBtnLogout;

  public View viewSivAbout;

  public View viewSivPrivacy;

  public View viewSivZtc;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and castView throws if the view is not a
    // BaseItemView. The quoted text names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.siv_account, "field 'sivAccount' and method 'onClick'");
    target.sivAccount = Utils.castView(view, R.id.siv_account, "field 'sivAccount'", BaseItemView.class);
    viewSivAccount = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to onClick, which
    // then applies ClickGuard as a second check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_general, "field 'sivGeneral' and method 'onClick'");
    target.sivGeneral = Utils.castView(view, R.id.siv_general, "field 'sivGeneral'", BaseItemView.class);
    viewSivGeneral = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_notification, "field 'sivNotification' and method 'onClick'");
    target.sivNotification = Utils.castView(view, R.id.siv_notification, "field 'sivNotification'", BaseItemView.class);
    viewSivNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout, "field 'btnLogout' and method 'onClick'");
    target.btnLogout = Utils.castView(view, R.id.btn_logout, "field 'btnLogout'", TextView.class);
    viewBtnLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The about row is the only view with two listeners, a click and a long click.
    view = Utils.findRequiredView(source, R.id.siv_about, "field 'sivAbout', method 'onClick', and method 'aboutLongClick'");
    target.sivAbout = Utils.castView(view, R.id.siv_about, "field 'sivAbout'", BaseItemView.class);
    viewSivAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The result of aboutLongClick is returned unchanged, so its true consumes the long press.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.aboutLongClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_privacy, "field 'sivPrivacy' and method 'onClick'");
    target.sivPrivacy = Utils.castView(view, R.id.siv_privacy, "field 'sivPrivacy'", BaseItemView.class);
    viewSivPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Routes to onZTCClicked rather than onClick, which has no branch for this id.
    view = Utils.findRequiredView(source, R.id.siv_ztc, "field 'sivZtc' and method 'onZTCClicked'");
    target.sivZtc = Utils.castView(view, R.id.siv_ztc, "field 'sivZtc'", BaseItemView.class);
    viewSivZtc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onZTCClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sivAccount = null;
    target.sivGeneral = null;
    target.sivNotification = null;
    target.btnLogout = null;
    target.sivAbout = null;
    target.sivPrivacy = null;
    target.sivZtc = null;

    // Removes the listeners so the views no longer hold anonymous listeners that reference the
    // activity. The about view drops both its click and long-click listeners.
    viewSivAccount.setOnClickListener(null);
    viewSivAccount = null;
    viewSivGeneral.setOnClickListener(null);
    viewSivGeneral = null;
    viewSivNotification.setOnClickListener(null);
    viewSivNotification = null;
    viewBtnLogout.setOnClickListener(null);
    viewBtnLogout = null;
    viewSivAbout.setOnClickListener(null);
    viewSivAbout.setOnLongClickListener(null);
    viewSivAbout = null;
    viewSivPrivacy.setOnClickListener(null);
    viewSivPrivacy = null;
    viewSivZtc.setOnClickListener(null);
    viewSivZtc = null;
  }
}
