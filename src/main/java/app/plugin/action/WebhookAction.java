/*
 * Handles webhook-type plugins by sending the click parameters to the server plugin API and
 * showing the reply as a message. onAction stamps and encrypts the parameters, calls
 * ChatPluginApi.callPlugin, turns an empty reply into an error, and hands the outcome to a
 * BaseObserver bound to the view, whose success and failure callbacks pick the text and message
 * type.
 */
package app.plugin.action;

import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.google.gson.JsonObject;
import com.zallavo.netbase.http.response.BaseDataResponse;
import com.zallavo.sdk.wrapper.KKClient;

import app.common.Logger;
import app.net.api2.ChatPluginApi;
import app.lifecycle.BaseObserver;
import app.net.error.ErrorHelper;
import app.cloud.service.CloudService;
import app.ui.LoadingView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Map;

public class WebhookAction implements ActionListener {
    public String pluginId;
    public int encryptFlag;
    public String encryptKey;

    public WebhookAction(String pluginId, int encryptFlag, String encryptKey) {
        this.pluginId = pluginId;
        this.encryptFlag = encryptFlag;
        this.encryptKey = encryptKey;
    }

    @Override
    public void onAction(LoadingView view, Map<String, String> params) {
        // The answer is shown only while the view is still referenced.
        final java.lang.ref.WeakReference<LoadingView> viewRef = new java.lang.ref.WeakReference<>(view);
        // As in WebPageAction, the click time is added to the caller's map only when it is not
        // null.
        if (params != null)
            params.put("click_time", KKClient.getService(CloudService.class).getSrvTime() + "");
        Map<String, String> encryptParams = ChatPluginApi.encryptParams(params, encryptFlag, encryptKey);
        ChatPluginApi.callPlugin(pluginId, encryptParams)
                .flatMap(new Function<BaseDataResponse<JsonObject>, ObservableSource<JsonObject>>() {
                    @Override
                    public ObservableSource<JsonObject> apply(BaseDataResponse<JsonObject> response) {
                        JsonObject data = response.getDatas();
                        // A null or empty data object becomes an error signal instead of a value,
                        // so onSuccess never receives an empty object.
                        if (data == null || data.size() == 0) {
                            return Observable.error(new IllegalArgumentException());
                        } else {
                            return Observable.just(data);
                        }
                    }
                }).subscribe(new BaseObserver<JsonObject>(view, true) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // The observer's view reference may already be cleared; then nothing is shown.
                LoadingView viewContext = this.view.get();
                if (viewContext == null) {
                    return;
                }
                // Type starts at 1 and drops to 0 once result_msg exists; result_type, if present,
                // overrides it, 0 giving 0 and any other number 1. {"result_msg":"done"} shows
                // "done" as type 0, {"result_msg":"x","result_type":2} shows "x" as type 1, and a
                // reply without text shows nothing.
                String msg = "";
                int type = 1;
                if (jsonObject.has("result_msg")) {
                    msg = jsonObject.get("result_msg").getAsString();
                    type = 0;
                }
                if (jsonObject.has("result_type")) {
                    type = jsonObject.get("result_type").getAsInt() == 0 ? 0 : 1;
                }
                if (!TextUtils.isEmpty(msg)) {
                    viewContext.showMessage(type, msg);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // Logged before the view check, so failures are recorded even after the view is
                // gone.
                Logger.errorWithThrowable("webhook", e);
                LoadingView viewContext = this.view.get();
                if (viewContext == null) {
                    return;
                }
                String msg = e.getMessage();
                // Server errors show the server's own message, except that this code is swapped
                // for a localized text; any shown failure uses type 1.
                if (e instanceof ErrorHelper.ResponseThrowable) {
                    ErrorHelper.ResponseThrowable throwable = (ErrorHelper.ResponseThrowable) e;
                    msg = throwable.message;
                    // 插件调用失败的错误码
                    if (throwable.code == 10009501) {
                        msg = viewContext.getContext().getString(R.string.kk_plugin_fail);
                    }
                }
                if (!TextUtils.isEmpty(msg)) {
                    viewContext.showMessage(1, msg);
                }
            }
        });
    }
}
