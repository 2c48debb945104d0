/*
 * Turns a finished update check started by ECPersonalApi.checkAppUpdate into a bridge reply and,
 * when asked, shows the update dialog. It reads the page back through api.updateApp instead of
 * holding it. So it sees whatever BasePage is cached when the response arrives, and nothing if
 * that page has been collected.
 */
package com.quaralia.valvirio.api;

import com.quaralia.app.bean.UpdateBean;
import com.google.gson.JsonObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.ui.style.BasePage;
import app.net.api.ApiCallback;
import lib.common.bridge.result.json.util.JsonEventBuilder;

import org.jetbrains.annotations.Nullable;

public final class UpdateCheckCallback implements ApiCallback<UpdateBean> {
    public UpdateCheckCallback(Function1<? super JsonObject, Unit> callback, boolean showUpdate, ECPersonalApi api) {
        this.callback = (Function1<JsonObject, Unit>) callback;
        this.showUpdate = showUpdate;
        this.api = api;
    }

    public final Function1<JsonObject, Unit> callback;
    /**
     * Taken from the call that started the check, not from the cached page's own setting.
     */
    public final boolean showUpdate;
    public final ECPersonalApi api;

    @Override
    public void onResponse(@Nullable UpdateBean updateBean) {
        Function1<JsonObject, Unit> function1 = this.callback;
        if (function1 != null) {
            JsonEventBuilder builder = JsonEventBuilder.INSTANCE;
            JsonObject data = new JsonObject();

            boolean b = false;
            int ny = 0;
            // hasNew is 1 only if the page is still reachable and reports a new version; a
            // collected page gives 0.
            BasePage basePage = this.api.updateApp.get();
            if (basePage != null && basePage.hasNewVersion()) {
                b = true;
            }

            if(b){
                ny = 1;
            }
            data.addProperty("hasNew", Integer.valueOf(ny));
            Unit unit = Unit.INSTANCE;
            function1.invoke(builder.success(data));
        }

        // The dialog is shown after the reply, whether or not a callback exists.
        if (this.showUpdate) {
            BasePage basePage2 = this.api.updateApp.get();
            if (basePage2 != null) {
                basePage2.showUpdateDialog();
            }
        }
    }

    @Override
    public void onFailure(int code, @Nullable String msg, @Nullable JsonObject errorBody) {
        Function1<JsonObject, Unit> function1 = this.callback;
        if (function1 != null) {
            // Same failure mapping as RoleChangeCallback: a null message becomes empty text.
            function1.invoke(JsonEventBuilder.INSTANCE.failure(msg == null ? "" : msg));
        }
    }
}
