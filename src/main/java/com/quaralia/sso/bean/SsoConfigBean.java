package com.quaralia.sso.bean;

/**
 * OAuth settings of the SSO component: the OAuth REST address and the client that asks for
 * tokens there.
 */
public class SsoConfigBean {
    public String oauthresturl;
    public String oauthclientid;
    public String oauthclientsecret;
    public String oauthscope;
}
