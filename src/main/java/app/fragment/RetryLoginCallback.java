/*
 * Handles the plugin login route started by handleScanResult: on failure it opens the stored url,
 * which is the scanned string, through the shared delegator with the navigation bar shown, the
 * same open used when no IM plugin applies; a successful response needs nothing more.
 */
package app.fragment;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;

import app.net.api.ApiCallback;

import org.jetbrains.annotations.Nullable;

public final class RetryLoginCallback implements ApiCallback<JsonObject> {
    public final LifecycleOwner owner;

    public final String url;

    public RetryLoginCallback(LifecycleOwner owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorResponse) {
        PageNavigator.INSTANCE.getWplDelegator().openUrlWithFlag(this.owner, this.url, true);
    }

    @Override
    public void onResponse(@Nullable JsonObject response) {
    }
}
