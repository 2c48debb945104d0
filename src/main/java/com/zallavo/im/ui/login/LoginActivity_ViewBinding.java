/*
 * Attaches LoginActivity to its layout. It fills the activity's fields for the account, password
 * and address inputs, the login button, the title views, spacers, clear icons and row containers,
 * and wires five click targets. Login forwards the clicked view to onClick, while forgot-password,
 * clear-account, clear-address and the root layout call methods that take no arguments. unbind
 * sets every field to null, removes the five listeners and throws on a second call.
 */
package com.zallavo.im.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.CheckedImageView;

public class LoginActivity_ViewBinding implements Unbinder {
  public LoginActivity target;

  /**
   * There is one field per clickable view, so unbind can remove each listener even after the
   * activity's matching field is null.
   */
  public View viewLogin;

  public View viewClearIp;

  public View viewForgotPwd;

  public View viewClearAccount;

  public View viewLoginRoot;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.etAccout = Utils.findRequiredViewAsType(source, R.id.et_accout, "field 'etAccout'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.etIp = Utils.findRequiredViewAsType(source, R.id.et_ip, "field 'etIp'", EditText.class);
    // btnLogin is cast to TextView, so the layout's view must be a TextView or a subclass of it.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", TextView.class);
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvTitleDesc = Utils.findRequiredViewAsType(source, R.id.tv_title_desc, "field 'tvTitleDesc'", TextView.class);
    target.titleSpace = Utils.findRequiredViewAsType(source, R.id.title_space, "field 'titleSpace'", Space.class);
    target.marignButtonSpace = Utils.findRequiredViewAsType(source, R.id.space_margin_login, "field 'marignButtonSpace'", Space.class);
    target.marginTopSpace = Utils.findRequiredViewAsType(source, R.id.space_margin_top, "field 'marginTopSpace'", Space.class);
    // The forgot-password click passes no view, because onForgotPwd takes no arguments.
    view = Utils.findRequiredView(source, R.id.tv_forgot_pwd, "field 'tvForgotPwd' and method 'onForgotPwd'");
    target.tvForgotPwd = Utils.castView(view, R.id.tv_forgot_pwd, "field 'tvForgotPwd'", TextView.class);
    viewForgotPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPwd();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear_account, "field 'ivClearAccount' and method 'onIvClearAccountClicked'");
    target.ivClearAccount = Utils.castView(view, R.id.iv_clear_account, "field 'ivClearAccount'", ImageView.class);
    viewClearAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvClearAccountClicked();
      }
    });
    // The password clear icon is bound only as a field, with no listener here, unlike the account
    // and address clear icons.
    target.ivClearPassword = Utils.findRequiredViewAsType(source, R.id.iv_clear_password, "field 'ivClearPassword'", CheckedImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_clear_ip, "field 'ivClearIp' and method 'onIvClearIpClicked'");
    target.ivClearIp = Utils.castView(view, R.id.iv_clear_ip, "field 'ivClearIp'", ImageView.class);
    viewClearIp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvClearIpClicked();
      }
    });
    target.ipConfigView = Utils.findRequiredViewAsType(source, R.id.ll_et_ip, "field 'ipConfigView'", RelativeLayout.class);
    // These containers are bound as plain View, so the layout can use any view type for them.
    target.llSetting = Utils.findRequiredView(source, R.id.ll_setting, "field 'llSetting'");
    target.llAccount = Utils.findRequiredView(source, R.id.ll_account, "field 'llAccount'");
    target.llPassword = Utils.findRequiredView(source, R.id.ll_password, "field 'llPassword'");
    target.llIp = Utils.findRequiredView(source, R.id.ll_ip, "field 'llIp'");
    // The root layout is bound only for its click and has no field on the activity. Taps that no
    // child view consumes reach onSpaceClick.
    view = Utils.findRequiredView(source, R.id.login_root, "method 'onSpaceClick'");
    viewLoginRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpaceClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAccout = null;
    target.etPassword = null;
    target.etIp = null;
    target.btnLogin = null;
    target.ivIcon = null;
    target.tvTitleDesc = null;
    target.titleSpace = null;
    target.marignButtonSpace = null;
    target.marginTopSpace = null;
    target.tvForgotPwd = null;
    target.ivClearAccount = null;
    target.ivClearPassword = null;
    target.ivClearIp = null;
    target.ipConfigView = null;
    target.llSetting = null;
    target.llAccount = null;
    target.llPassword = null;
    target.llIp = null;

    // Clearing each listener drops the reference the anonymous listener holds to the activity.
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewForgotPwd.setOnClickListener(null);
    viewForgotPwd = null;
    viewClearAccount.setOnClickListener(null);
    viewClearAccount = null;
    viewClearIp.setOnClickListener(null);
    viewClearIp = null;
    viewLoginRoot.setOnClickListener(null);
    viewLoginRoot = null;
  }
}
