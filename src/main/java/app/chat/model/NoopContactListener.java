/*
 * InfoListener whose callbacks do nothing. ContactDataController registers one in its constructor,
 * so its listener list starts non-empty.
 */
package app.chat.model;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.webapp.KKAppInfo;
import com.zallavo.webSdk.group.model.KKGroupInfo;

public class NoopContactListener implements InfoListener {
    public NoopContactListener() {
        MsgService service = KKClient.getService(MsgService.class);

    }

    @Override
    public void onGroupInfo(KKGroupInfo data) {

    }

    @Override
    public void onUserInfo(KKUserInfo data) {
    }

    @Override
    public void onAppInfo(KKAppInfo data) {


    }
}
