/*
 * Reads the sensitive-word switch from the configuration held by the RemoteAuthService component.
 */
package com.zallavo.sdk.wrapper.auth.model;

import com.zallavo.im.net.http.response.ConfigureResponse;
import com.zallavo.sdk.KKService;

import app.auth5.RemoteAuthService;

public class RemoteSwitchConfigUtil {




    /**
     * 敏感词检测开关
     */
    public static boolean isSensitiveOpen(){
        ConfigureResponse configureResponse = KKService.getInstance().getComponent(RemoteAuthService.class).getConfigureResponse();
        // No configuration fetched yet, or no sensitive section in it, means the switch is
        // reported off.
        if(configureResponse == null){
            return false;
        }
        ConfigureResponse.Sensitive_conf sensitiveConf = configureResponse.getSensitive_conf();
        if(sensitiveConf == null){
            return false;
        }
        return sensitiveConf.isOpen();
    }

}
