/*
 * Extends UserInfoProvider with logging in by name, saving a phone and key, and reading a single
 * field.
 */
package app.home.contract;

import app.net.api.ApiCallback;

public interface UserRepository extends UserInfoProvider {

    void loginUser(String loginName, ApiCallback callback);

    void saveUser(String phone, String appKey);

    String getUserField(String key);
}
