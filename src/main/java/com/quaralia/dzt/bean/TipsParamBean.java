/*
 * Two raw strings, an app key and a type, stored without checks and both null until set.
 */
package com.quaralia.dzt.bean;

/**
 *The tip parameters
 * 角标的参数
 * */
public class TipsParamBean {

    public String appkey ;
    public String  type ;

    public String getAppkey() {
        return appkey;
    }

    public String getType() {
        return type;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setType(String type) {
        this.type = type;
    }
}
