/*
 * Callback that ignores every value, used when JS replies are not needed.
 */
package com.qihoo.miniapp.core.bridge;

public class SimpleCallbacks implements WJCallbacks {

    @Override
    public void onCallback(String value) {

    }
}
