/*
 * Writes an API call's outcome into slot 0 of a caller's array: the "result" value parsed from the
 * JSON reply on success, or null on failure, which decryptSm2 then returns.
 */
package com.quaralia.platform.business;

import app.net.api.ApiCallback;
import frame.mobile.core.util.json.JsonObjectConverter;

public final class ParseResultCallback implements ApiCallback<com.google.gson.JsonObject> {
    /**
     * Owned by the caller, which reads index 0 afterwards, so the array needs at least one
     * element.
     */
    public final java.lang.String[] results;
    
    public ParseResultCallback(java.lang.String[] results) {
        super();
        this.results = results;
    }
    
    @java.lang.Override()
    public void onResponse(@org.jetbrains.annotations.Nullable()
    com.google.gson.JsonObject obj) {
        results[0] = JsonObjectConverter.parseJsonObject(obj, "result");
    }
    
    @java.lang.Override()
    public void onFailure(int code, @org.jetbrains.annotations.Nullable()
    java.lang.String message, @org.jetbrains.annotations.Nullable()
    com.google.gson.JsonObject obj) {
        results[0] = null;
    }
}
