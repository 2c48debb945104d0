/*
 * Static lookups for switch and configuration data held by the AuthService of the KKClient
 * wrapper. Every method first checks KKClient.isInit and returns NO_VALUE or null before the
 * client is initialised.
 */
package com.zallavo.sdk.wrapper.auth.model;

import com.google.gson.JsonObject;
import com.zallavo.im.net.http.response.ConfigureResponse;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

public class SwitchConfigUtils {

    /**
     * Three outcomes are possible. An uninitialised client gives NO_VALUE. Initialised with no
     * switch info yet gives NOT_PULL. Otherwise the info's getValue is used, which gives NO_VALUE
     * for an unknown key.
     */
    public static ESrvSwitchProduct getSrvSwProduct(String key){
        if(!KKClient.isInit()){
            return ESrvSwitchProduct.NO_VALUE;
        }
        SwitchConfigInfo switchConfigInfo = KKClient.getService(AuthService.class).getSwitchConfigInfo();
        if(switchConfigInfo != null){
            return switchConfigInfo.getValue(key);
        }
        return ESrvSwitchProduct.NOT_PULL;
    }

    public static String getConfigValue(String key){
        if(!KKClient.isInit()){
            return null;
        }
        SwitchConfigInfo switchConfigInfo = KKClient.getService(AuthService.class).getSwitchConfigInfo();
        if(switchConfigInfo != null){
            return switchConfigInfo.getConfigValue(key);
        }
        return null;
    }

    /**
     * Returns null when the client is not initialised, when no configuration is loaded, or when
     * the configuration has no host map.
     */
    public static JsonObject getJdHostMap(){
        if(!KKClient.isInit()){
            return null;
        }
        ConfigureResponse configure = KKClient.getService(AuthService.class).getConfigure();
        if(configure == null){
            return null;
        }
        return configure.getJd_host_map();
    }

    public static ConfigureResponse.CorpConf getCorpConf(){
        if(!KKClient.isInit()){
            return null;
        }
        ConfigureResponse configure = KKClient.getService(AuthService.class).getConfigure();
        if(configure == null){
            return null;
        }
        return configure.getCorp_conf();
    }


}
