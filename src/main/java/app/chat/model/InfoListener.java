/*
 * Callbacks that deliver fetched group, user or app information.
 */
package app.chat.model;

import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.webapp.KKAppInfo;
import com.zallavo.webSdk.group.model.KKGroupInfo;

/**
 * Each method receives one kind of fetched info object.
 */
public interface InfoListener {
    void onGroupInfo(KKGroupInfo kkGroupInfo);

    void onUserInfo(KKUserInfo kkUserInfo);

    void onAppInfo(KKAppInfo kkAppInfo);
}
