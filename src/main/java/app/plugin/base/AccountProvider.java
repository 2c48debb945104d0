/*
 * Supplies the current user's identity to the network layer from the wrapped SDK services through
 * one eagerly created instance. Each getter asks the service again, so nothing is cached here.
 */
package app.plugin.base;

import com.zallavo.sdk.api.EDevType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.network2.UserInfo2;

public class AccountProvider implements UserInfo2 {

    public static AccountProvider INSTANCE = new AccountProvider();

    public static AccountProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public int getDevType() {
        // Sends the enum's position, so the value depends on EDevType's declaration order.
        return EDevType.EDEVTYPEANDROID.ordinal();
    }

    @Override
    public long getCid() {
        return KKClient.getService(AuthService.class).getCid();
    }

    @Override
    public String getName() {
        UserService service = KKClient.getService(UserService.class);
        KKUserInfo selfInfo = service.getSelfUserInfo();
        // Returns "" rather than null while the user's own info is not loaded.
        if (selfInfo != null) {
            return selfInfo.getmSName();
        }
        return "";
    }

    @Override
    public String getToken() {
        return KKClient.getService(AuthService.class).getToken();
    }

    @Override
    public long getUid() {
        return KKClient.getService(AuthService.class).getUid();
    }
}
