/*
 * View contract that extends DataObserver with one display method for each kind of contact info
 * and for user status.
 */
package app.chat.model;

import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserStatus;
import com.zallavo.sdk.wrapper.webapp.KKAppInfo;
import com.zallavo.webSdk.group.model.KKGroupInfo;

/**
 * Implementations render groups, users, apps and user status.
 */
public interface InfoView extends DataObserver {

    void showGroup(KKGroupInfo kkGroupInfo);

    void showUser(KKUserInfo kkUserInfo);

    void showAppInfo(KKAppInfo kkAppInfo);

    void showUserStatus(KKUserStatus kkUserStatus);

}
