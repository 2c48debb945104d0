package com.quaralia.sso.bean;

/**
 * An OAuth token as the token endpoint returns it; expires_since1970 is the time (ms since 1970)
 * after which the app treats it as expired.
 */
public class TokenBean {
    public String access_token;
    public String refresh_token;
    public String token_type;
    public String scope;
    public long expires_in;
    public long expires_since1970;
}
