/*
 * Shows one switch whose checked state is the inverse of a stored show-IP-config flag, read and
 * written through IpConfigPresenter. onCreate wires the click handler before asking the presenter
 * to load the flag. finish tells the caller whether anything was changed.
 */
package com.zallavo.im.ui.login;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.ccim.R;
import com.zallavo.view.SwitcherItemView;
import com.zallavo.view.kitActivity.NewBaseActivity;

import app.login.presenter.IpConfigPresenter;
import app.login.presenter.contract.IpConfigPreference;
import app.login.presenter.contract.IpConfigView;

public class LoginPathSettingActivity extends NewBaseActivity implements IpConfigView {

  public IpConfigPreference    presenter;
  /**
   * Set on the first tap and never cleared; finish turns it into RESULT_OK, or RESULT_CANCELED if
   * the user never tapped.
   */
  public boolean               settingChanged = false;

  @BindView(R.id.sw_ip_config)
  public SwitcherItemView swIpConfig;

  @Override
  public void setIpConfigVisible(boolean show) {
    // Inverted mapping: show=true leaves the switch unchecked and show=false checks it.
    swIpConfig.setChecked(!show);
  }

  @Override public void finish() {
    this.setResult(settingChanged ? RESULT_OK : RESULT_CANCELED);
    super.finish();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login_path_setting);
    ButterKnife.bind(this);
    setTitle(getString(R.string.setting));

    presenter = new IpConfigPresenter(this);

    // Only the row's click listener below changes the switch, so each tap runs the save logic
    // exactly once.
    swIpConfig.setSwitchClickable(false);
    swIpConfig.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        swIpConfig.setChecked(!swIpConfig.isChecked());
        // The flag saved is the opposite of the new checked state, matching setIpConfigVisible: a
        // switch that goes from unchecked to checked saves false.
        presenter.saveShowIpConfig(!swIpConfig.isChecked());
        settingChanged = true;
      }
    });

    presenter.loadShowIpConfig();
  }

  @Override public boolean isStatusBarColorEnabled() {
    return true;
  }
}
