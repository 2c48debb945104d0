/*
 * Bridge handler that replies with the first entry of the configured web-open URL list, wrapped in
 * a WebOpenDomainDao with code 0. When the list is empty it replies with code -1 and a text
 * message.
 */
package com.zallavo.im.miniapp.biz.util;

import com.zallavo.config.KKVersionConfig;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

/**
 * description：获取 WebOpenUrl 配置中的第一条域名
 */
public class WebOpenDomain extends MiniAppAbsBridgeHandler {
    public WebOpenDomain(MAContext maContext) {
        super(maContext);
    }

    @Override
    public void handler(String event, WJCallbacks callbacks) {
        super.handler(event, callbacks);

        // The list is read twice, once for the size check and once for the first item, so it must
        // not become empty between the two calls.
        if (KKVersionConfig.getWebOpenUrl().size() > 0) {
            String domain = KKVersionConfig.getWebOpenUrl().get(0);
            WebOpenDomainDao dao = new WebOpenDomainDao(domain);
            doCallBack(cb, dao, 0);
        } else {
            // The empty case is sent through doCallBack with code -1, not through
            // doCallBackFailed, and its payload is a plain string instead of the DAO.
            doCallBack(cb, "空数据", -1);
        }
    }

    /**
     * Reply payload; its single field holds the domain.
     */
    public class WebOpenDomainDao {
        public String webOpenDomain;

        public WebOpenDomainDao(String webOpenDomain) {
            this.webOpenDomain = webOpenDomain;
        }
    }
}
