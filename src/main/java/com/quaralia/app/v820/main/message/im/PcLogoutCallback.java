/*
 * Receives the result of the desktop-logout request made by IMMessageFragment.logoutPC; it ignores
 * both success and failure, so nothing changes.
 */
package com.quaralia.app.v820.main.message.im;

import com.google.gson.JsonObject;

import app.net.api.ApiCallback;

import org.jetbrains.annotations.Nullable;

public final class PcLogoutCallback implements ApiCallback<JsonObject> {
    @Override
    public void onResponse(@Nullable JsonObject result) {
    }

    @Override
    public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject destData) {
    }
}
