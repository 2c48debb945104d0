/*
 * Receives whether the IP configuration entry should be visible.
 */
package app.login.presenter.contract;

public interface IpConfigView {
    void setIpConfigVisible(boolean visible);
}
