/*
 * Reports an action's outcome by handing an ApiCallback to either a success method or a failure
 * method.
 */
package app.home.contract;

import app.net.api.ApiCallback;

public interface ActionCallback {
    void onSuccess(ApiCallback callback);

    void onFailure(ApiCallback callback);
}
