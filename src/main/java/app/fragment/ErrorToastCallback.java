/*
 * Shows the failure message of a routed call as a toast and ignores successful responses;
 * handleScanResult uses it for debug card pages.
 */
package app.fragment;

import com.google.gson.JsonObject;

import app.common.util.ToastUtil;
import app.net.api.ApiCallback;

import org.jetbrains.annotations.Nullable;

public final class ErrorToastCallback implements ApiCallback<JsonObject> {
    @Override
    public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorResponse) {
        ToastUtil.showToast(errorMessage);
    }

    @Override
    public void onResponse(@Nullable JsonObject response) {
    }
}
