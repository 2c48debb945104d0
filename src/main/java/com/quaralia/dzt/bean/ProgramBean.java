package com.quaralia.dzt.bean;

/**
 * One mini-program entry of the cached "ejs_xcx-param" configuration (key -> ProgramBean).
 */
public class ProgramBean {
    private String appid;
    private String appname;

    public String getAppid() {
        return appid;
    }

    public String getAppname() {
        return appname;
    }
}
