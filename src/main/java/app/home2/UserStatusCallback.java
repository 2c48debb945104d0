/*
 * Completes a work-status request started by WorkStatusManager.fetchUserStatus. For a response
 * with userstatustext, it passes that text to every queued callback, empties the queue and clears
 * the requesting flag. On failure each queued callback gets the default status "在岗" instead.
 */
package app.home2;

import com.google.gson.JsonObject;

import java.util.Iterator;

import app.net.api.ApiCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.Nullable;

/**
 * @Classname：UserStatusCallback
 */
public final class UserStatusCallback implements ApiCallback<JsonObject> {

    @Override
    public void onResponse(@Nullable JsonObject response) {
        boolean initSuccess;

        // A non-null response without userstatustext leaves the queue and the requesting flag
        // unchanged, so later fetchUserStatus calls only add their callbacks to the queue.
        if (response != null && response.has("userstatustext")) {
            initSuccess = true;
        } else {
            initSuccess = false;
        }

        if (initSuccess) {
            String usetstatetext = response.get("userstatustext").getAsString();
            Iterator<Function1<String, Unit>> iterator = WorkStatusManager.INSTANCE.getPendingCallbacks().iterator();

            while (iterator.hasNext()) {
                Function1<String, Unit> callback = iterator.next();
                Intrinsics.checkNotNullExpressionValue(usetstatetext, "usetstatetext");
                callback.invoke(usetstatetext);
            }

            WorkStatusManager.INSTANCE.getPendingCallbacks().clear();
            WorkStatusManager.INSTANCE.setRequesting(false);
        }
    }

    @Override
    public void onFailure(int statusCode, @Nullable String specialPart, @Nullable JsonObject jsonObject) {
        Iterator<Function1<String, Unit>> iterator = WorkStatusManager.INSTANCE.getPendingCallbacks().iterator();

        while (iterator.hasNext()) {
            Function1<String, Unit> callback = iterator.next();
            callback.invoke("在岗");
        }

        // Clearing the queue and the flag lets the next fetchUserStatus send a new request.
        WorkStatusManager.INSTANCE.getPendingCallbacks().clear();
        WorkStatusManager.INSTANCE.setRequesting(false);
    }
}
