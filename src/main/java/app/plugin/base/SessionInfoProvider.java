/*
 * Supplies identity to the network layer from the RemoteAuthService component, looked up again on
 * every call. Unlike AccountProvider it takes ids and token through KKService rather than the
 * KKClient wrapper.
 */
package app.plugin.base;

import com.zallavo.sdk.KKService;
import com.zallavo.sdk.api.EDevType;

import app.network2.UserInfo2;
import app.auth5.RemoteAuthService;

public class SessionInfoProvider implements UserInfo2 {
    @Override
    public int getDevType() {
        return EDevType.EDEVTYPEANDROID.ordinal();
    }

    @Override
    public long getCid() {
        RemoteAuthService authService = KKService.getInstance().getComponent(RemoteAuthService.class);
        return authService.getCid();
    }

    @Override
    public String getToken() {
        RemoteAuthService authService = KKService.getInstance().getComponent(RemoteAuthService.class);
        return authService.getToken();
    }

    @Override
    public long getUid() {
        RemoteAuthService authService = KKService.getInstance().getComponent(RemoteAuthService.class);
        return authService.getUid();
    }

    @Override
    public String getName() {
        // No user name is reported; this is always empty.
        return "";
    }
}
