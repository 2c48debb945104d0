/*
 * Butter Knife binder for CommonSettingActivity. It stores the five setting rows into the
 * activity's fields and wires four of them to the shared onClick. It also keeps its own reference
 * to each clickable view so unbind can detach the listeners after clearing the fields.
 */
package com.zallavo.im.ui.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.BaseItemView;
import com.zallavo.view.SwitcherItemView;

/**
 * CommonSettingActivity_ViewBinding
 */
public class CommonSettingActivity_ViewBinding implements Unbinder {
  public CommonSettingActivity target;

  /**
   * Held only so unbind can remove the click listener; the same applies to the three View fields
   * below.
   */
  public View languageSettingView;

  public View fontSizeView;

  public View chatBackgroundView;

  public View clearCacheView;

  @UiThread
  public CommonSettingActivity_ViewBinding(final CommonSettingActivity target, View source) {
    this.target = target;

    View view;
    // The message names both the field and the method, so a missing view explains which binding
    // failed.
    view = Utils.findRequiredView(source, R.id.siv_language_setting, "field 'sivLanguageSetting' and "
        + "method 'onClick'");
    target.sivLanguageSetting = Utils.castView(view, R.id.siv_language_setting, "field 'sivLanguageSetting'", BaseItemView.class);
    languageSettingView = view;
    // DebouncingOnClickListener forwards to onClick but drops a click that comes too soon after
    // the last one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_font_size, "field 'sivFontSize' and method 'onClick'");
    target.sivFontSize = Utils.castView(view, R.id.siv_font_size, "field 'sivFontSize'", BaseItemView.class);
    fontSizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_chat_background, "field 'sivChatBackground' and "
        + "method 'onClick'");
    target.sivChatBackground = Utils.castView(view, R.id.siv_chat_background, "field 'sivChatBackground'", BaseItemView.class);
    chatBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_clear_cache, "field 'sivClearCache' and "
        + "method 'onClick'");
    target.sivClearCache = Utils.castView(view, R.id.siv_clear_cache, "field 'sivClearCache'", BaseItemView.class);
    clearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The department switch is bound without a click listener; its changes come from the listener
    // set in onCreate.
    target.swvChatShowDept = Utils.findRequiredViewAsType(source, R.id.swv_chat_show_dept, "field 'swvChatShowDept'", SwitcherItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonSettingActivity target = this.target;
    // Guards against a double unbind, because target is set to null right after.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sivLanguageSetting = null;
    target.sivFontSize = null;
    target.sivChatBackground = null;
    target.sivClearCache = null;
    target.swvChatShowDept = null;

    // Listeners are detached so the views no longer call back into a finished activity.
    languageSettingView.setOnClickListener(null);
    languageSettingView = null;
    fontSizeView.setOnClickListener(null);
    fontSizeView = null;
    chatBackgroundView.setOnClickListener(null);
    chatBackgroundView = null;
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
  }
}
