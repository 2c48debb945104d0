/*
 * API callback for the other-settings page that ignores a successful response and, on failure,
 * shows the server message as a toast through the activity's page control.
 */
package app.comingcall;

import androidx.annotation.Nullable;

import com.quaralia.app.view.OtherSettingActivity;
import com.google.gson.JsonObject;

import app.base.page.PageControl;
import app.net.api.ApiCallback;

public class OtherSettingCallback implements ApiCallback<JsonObject> {
  public final OtherSettingActivity activity;

    public OtherSettingCallback(OtherSettingActivity activity){
        this.activity = activity;
    }

    /**
     * A success needs no handling here; the response body is dropped.
     */
    @Override
    public void onResponse(JsonObject response) {
    }

    @Override
    public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject result) {
        // The page control may be null, in which case the failure is silent; msg is passed on as
        // given, even when null.
        PageControl pageControl = activity.pageControl;
        if (pageControl != null) {
            pageControl.toast(msg);
        }
    }
}
