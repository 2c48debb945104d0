package com.zallavo.sdk.wrapper.auth.model;

/**
 * The server's state of a feature switch (the login centre's switch_conf): open or closed once pulled;
 * NOT_PULL while the switches have not come yet, NO_VALUE for a switch the server does not name.
 */
public enum ESrvSwitchProduct {
    CLOSE(0),
    OPEN(1),
    NO_VALUE(-1),
    NOT_PULL(-2);

    public final int value;

    ESrvSwitchProduct(int value) {
        this.value = value;
    }

    /**
     * The state of a switch value from the server: 1 open, 0 closed, anything else no value.
     */
    public static ESrvSwitchProduct valueFrom(int value) {
        switch (value) {
            case 1:
                return OPEN;
            case 0:
                return CLOSE;
            default:
                return NO_VALUE;
        }
    }

    public boolean isOpen() {
        return this == OPEN;
    }

    public boolean isNoValue() {
        return this == NO_VALUE;
    }

    public boolean isNotPull() {
        return this == NOT_PULL;
    }
}
