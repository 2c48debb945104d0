package com.zallavo.libs.utils.model;

/**
 * An update that says which of its parts changed, as a set of flag bits.
 */
public class BaseUpdateInfo {
    public int updateMask;

    public void addMask(int mask) {
        updateMask |= mask;
    }

    /** True when every bit of mask is recorded (and mask has at least one bit). */
    public boolean hasValidMask(int mask) {
        return mask != 0 && (updateMask & mask) == mask;
    }
}
