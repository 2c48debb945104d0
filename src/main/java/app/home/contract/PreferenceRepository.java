/*
 * Preference contract: saving, loading, setting, clearing and syncing preferences run through a
 * raw ApiCallback, while count and version are read synchronously. setPreference takes a boxed
 * Boolean, so unlike savePreference it can receive null.
 */
package app.home.contract;

import app.net.api.ApiCallback;

public interface PreferenceRepository {

    void savePreference(boolean enabled, ApiCallback apiCallback);

    void loadPreferenceOnline(ApiCallback apiCallback);

    void loadPreference(ApiCallback apiCallback);

    int getPreferenceCount();

    void setPreference(Boolean visible, ApiCallback callback);

    void clearPreference(ApiCallback apiCallback);

    void syncPreference(ApiCallback callback);

    int getPreferenceVersion();
}
