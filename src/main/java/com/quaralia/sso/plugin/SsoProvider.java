package com.quaralia.sso.plugin;

import app.router.ActionProvider2;

/**
 * The SSO component's operations: serverOperation talks to the OAuth server (getToken,
 * refreshToken, cancelToken), localOperation works on the saved token (getToken, getLatestToken,
 * saveToken, destroySsoModel).
 */
public class SsoProvider extends ActionProvider2 {
    @Override
    public void registerActions() {
        registerAction("serverOperation", new SsoServerOperation());
        registerAction("localOperation", new SsoLocalOperation());
    }
}
