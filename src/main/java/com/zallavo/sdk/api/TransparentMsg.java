/*
 * Pairs an int protocol code with a string value, both stored as given; this class neither
 * interprets the code nor parses the string.
 */
package com.zallavo.sdk.api;

// 透传信息
public final class TransparentMsg {
    public final int mUProtocol;

    public final String mSVal;

    public TransparentMsg(int mUProtocol, String mSVal) {
        this.mUProtocol = mUProtocol;
        this.mSVal = mSVal;
    }

    public String getSVal() {
        return mSVal;
    }

    public int getUProtocol() {
        return mUProtocol;
    }

    @Override
    public String toString() {
        return "TransparentMsg{" + "mUProtocol=" + mUProtocol + ",mSVal=" + mSVal + "}";
    }
}
