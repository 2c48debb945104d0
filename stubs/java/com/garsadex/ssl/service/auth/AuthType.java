/*
 * Stand-in for the SSL VPN SDK's authentication step type (the SDK is served by no registry): the step ids
 * that the gateway sends, as VPNLoginActivity and app.manager.vpn.auth.AuthTypes number them.
 */
package com.garsadex.ssl.service.auth;

public enum AuthType {
    CERTIFICATE(0), PASSWORD(1), SMS(2), RADIUS(6), TOKEN(7), RENEW_PASSWORD(18), CHANGE_PASSWORD(20), RAND_CODE(22);

    private final int id;

    AuthType(int id) {
        this.id = id;
    }

    public int intValue() {
        return id;
    }

    /** The step of this id, or null for an id the gateway does not use. */
    public static AuthType valueOf(int id) {
        for (AuthType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
