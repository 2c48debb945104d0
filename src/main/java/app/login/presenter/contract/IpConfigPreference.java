/*
 * Saving and loading the flag for showing IP configuration.
 */
package app.login.presenter.contract;

public interface IpConfigPreference {
    void saveShowIpConfig(boolean show);

    void loadShowIpConfig();
}
