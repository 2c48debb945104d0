/*
 * Asynchronously loads recent contacts as UserBeans and user info for a guid string as raw
 * key-value maps.
 */
package app.chooseperson.contract;

import com.quaralia.app.widget.chooseperson.bean.UserBean;

import app.net.api.ApiCallback;

import java.util.List;
import java.util.Map;

public interface UserDataSource {
    void loadRecentContacts(ApiCallback<List<UserBean>> apiCallback);

    void loadUserInfoList(String userGuid, ApiCallback<List<Map<String, String>>> callback);
}
