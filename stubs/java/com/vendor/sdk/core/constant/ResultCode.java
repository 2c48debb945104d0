/*
 * Stand-in for the result codes of the vendor key SDK, which no package registry serves.
 */
package com.vendor.sdk.core.constant;

public enum ResultCode {
    SAR_OK(0),
    SAR_FAIL(1),
    SAR_PIN_INCORRECT(0x0A000024),
    SAR_NOT_INITIALIZED(0x0A00000C);

    private final int value;

    ResultCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
