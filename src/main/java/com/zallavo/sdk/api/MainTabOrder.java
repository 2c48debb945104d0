/*
 * Pairs a string key with an int order, both fixed at construction; key home and order 1 print as
 * MainTabOrder{mKey=home,mOrder=1}.
 */
package com.zallavo.sdk.api;

public final class MainTabOrder {
    public final String mKey;

    public final int mOrder;

    public MainTabOrder(String mKey, int mOrder) {
        this.mKey = mKey;
        this.mOrder = mOrder;
    }

    public String getKey() {
        return mKey;
    }

    public int getOrder() {
        return mOrder;
    }

    @Override
    public String toString() {
        return "MainTabOrder{" + "mKey=" + mKey + ",mOrder=" + mOrder + "}";
    }
}
