/*
 * Bridge handler that replies with the mini program domain taken from the auth service's
 * configuration, wrapped in an ApiDomainDao with code 0.
 */
package com.zallavo.im.miniapp.biz.util;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

public class ApiDomain extends MiniAppAbsBridgeHandler {
    public ApiDomain(MAContext maContext) {
        super(maContext);
    }

    @Override
    public void handler(String event, WJCallbacks callbacks) {
        super.handler(event, callbacks);
        // The value is passed on as it is, even when it is null or empty; this handler has no
        // failure path.
        String domain = KKClient.getService(AuthService.class).getConfigure().getMini_program_domain();

        ApiDomainDao dao = new ApiDomainDao(domain);

        doCallBack(cb, dao, 0);
    }
    /**
     * Reply payload; its single field holds the domain.
     */
    public class ApiDomainDao{
        public String apiDomain;

        public ApiDomainDao(String apiDomain) {
            this.apiDomain = apiDomain;
        }
    }
}
