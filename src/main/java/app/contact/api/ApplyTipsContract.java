/*
 * Declares one asynchronous call that delivers apply-tip data as JSON.
 */
package app.contact.api;

import com.google.gson.JsonObject;

import app.net.api.ApiCallback;

public interface ApplyTipsContract {

	void loadApplyTips(ApiCallback<JsonObject> callback);
}
