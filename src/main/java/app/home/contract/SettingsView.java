/*
 * View contract for the notification and login switches in settings, and for showing the app
 * version.
 */
package app.home.contract;

import app.lifecycle.BaseView;

public interface SettingsView extends BaseView {

    void setNotifyEnabled(boolean enabled);

    void setLoginEnabled(boolean enabled);

    void showVersion(String version);

    void showSwitch(boolean enabled, String version);
}
