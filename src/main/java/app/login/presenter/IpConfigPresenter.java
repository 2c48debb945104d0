/*
 * Stores and restores whether the IP configuration entry is shown, as a global preference flag
 * under "show_ip_config".
 */
package app.login.presenter;

import com.zallavo.util.PreferenceManager;

import app.login.presenter.contract.IpConfigPreference;
import app.login.presenter.contract.IpConfigView;
import app.recall.FeatureSwitches;

public class IpConfigPresenter implements IpConfigPreference {

    public final IpConfigView view;

    public IpConfigPresenter(IpConfigView view) {
        this.view = view;
    }

    @Override
    public void saveShowIpConfig(boolean show) {
        PreferenceManager.saveGlobal("show_ip_config", show);
    }

    @Override
    public void loadShowIpConfig() {
        // FeatureSwitches supplies the fallback value passed along with the stored flag.
        view.setIpConfigVisible(PreferenceManager.getGlobal("show_ip_config",
                FeatureSwitches.isShowIpConfig()));
    }
}
