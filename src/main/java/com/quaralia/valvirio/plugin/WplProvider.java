package com.quaralia.valvirio.plugin;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.app.plugin.BasePlugin;
import com.app.base.net.observer.BaseObserver;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.valvirio.epoint.oa.R;

import java.util.Map;

import app.auth.network.RxTransformers;
import app.auth.remote.AccountRequests;
import app.common.storage.StorageUtils;
import app.common.util.NumberUtils;
import app.net.api.ApiCallback;
import app.router.ActionProvider2;
import app.ui.style.NavigationHelper;
import app.ui.password.PasswordConfirmDialog;

/**
 * The host module's operations. "valvirio.provider.openNewPage" with method goSelectPerson opens
 * the person picker (ChoosePersonActivity, with its options as the "ejs" string extras) for a
 * result with the given requestcode, started from the fragment handed in as the payload, which
 * gets the picked people (resultData) and chat groups (groupData). Method goDownloadFile (the web
 * pages' downloadFile, ECBusinessIOApi) opens the download page with the file's url, filename and the
 * redownload, autoopen, autostart ("1" or "0") and previewurl options. Method GoSelectDownloadFile (a
 * chat's "file") opens the downloaded files' search in select mode for the fragment handed in, goContactDetail
 * a colleague's detail page by the IM uid ("sequenceid"), ccimopenlinkcard a chat's link card ("pageUrl").
 * "valvirio.provider.serverOperation" with method validateOperationRateLimit (RateLimitRetryFunction,
 * on an HTTP 429) asks the user's password on the current page and validates the backend's
 * "errorinfo" (its operationratelimituuid and mode) with it; a cancel fails.
 */
public class WplProvider extends ActionProvider2 {

    @Override
    public void registerActions() {
        registerAction("openNewPage", new BasePlugin() {
            @Override
            public void invoke(Context context, Map<String, String> params, ApiCallback<JsonObject> callback) {
                invoke(context, params, null, callback);
            }

            @Override
            public void invoke(Context context, Map<String, String> params, Object data, ApiCallback<JsonObject> callback) {
                if (!checkNotNull(params, callback)) {
                    return;
                }
                if ("goDownloadFile".equalsIgnoreCase(params.get("method"))) {
                    DownloadActivity.go(context, "", params.get("url"), params.get("filename"), "",
                            "1".equals(params.get("redownload")), "1".equals(params.get("autoopen")),
                            "1".equals(params.get("autostart")), params.get("previewurl"));
                    if (callback != null) {
                        callback.onResponse(new JsonObject());
                    }
                    return;
                }
                if ("GoSelectDownloadFile".equalsIgnoreCase(params.get("method")) && data instanceof androidx.fragment.app.Fragment) {
                    PageRouter.getsInstance().build("/activity/filemanagersearch")
                            .withBundle(CommonSearchActivity.buildIntent("downloadfile", true).getExtras())
                            .withBoolean("isSelect", true).withStringArray("path", new String[]{StorageUtils.getDefaultPath()})
                            .withBoolean("isDesc", true).navigation((androidx.fragment.app.Fragment) data,
                                    NumberUtils.parseIntOrDefault(params.get("requestcode"), 0));
                } else if ("goContactDetail".equalsIgnoreCase(params.get("method"))) {
                    ContactDetailActivity.go(context, "", params.get("sequenceid"));
                } else if ("ccimopenlinkcard".equalsIgnoreCase(params.get("method"))) {
                    NavigationHelper.getInstance().openUrlWithFlag(context, params.get("pageUrl"), true);
                } else if (!"goSelectPerson".equalsIgnoreCase(params.get("method"))) {
                    dataError(callback);
                    return;
                } else {
                    startPersonPicker(context, params, data);
                }
                if (callback != null) {
                    callback.onResponse(new JsonObject());
                }
            }

            private void startPersonPicker(Context context, Map<String, String> params, Object data) {
                Intent intent = new Intent(context, ChoosePersonActivity.class)
                        .putExtra("from", "ejs")
                        .putExtra("singleSelect", params.get("issingle"))
                        .putExtra("groupEnable", params.get("isgroupenable"))
                        .putExtra("selectedUsers", params.get("selectedusers"))
                        .putExtra("unableSelectUsers", params.get("unableselectusers"))
                        .putExtra("maxChooseCount", params.get("maxchoosecount"))
                        .putExtra("ismsgonly", params.get("ismsgonly"));
                int requestCode = NumberUtils.parseIntOrDefault(params.get("requestcode"), 0);
                if (data instanceof Fragment) {
                    ((Fragment) data).startActivityForResult(intent, requestCode);
                } else if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                }
            }
        });
        registerAction("serverOperation", new BasePlugin() {
            @Override
            public void invoke(Context context, Map<String, String> params, ApiCallback<JsonObject> callback) {
                if (!checkNotNull(params, callback)) {
                    return;
                }
                if (!"validateOperationRateLimit".equalsIgnoreCase(params.get("method"))) {
                    dataError(callback);
                    return;
                }
                JsonObject info = JsonParser.parseString(params.get("errorinfo")).getAsJsonObject();
                PasswordConfirmDialog.PasswordDialogBuilder builder = PasswordConfirmDialog.PasswordDialogBuilder.getInstance();
                builder.withContext(EpointAppManager.getInstance().getCurrentActivity())
                        .withTitle(context.getString(R.string.kk_user_verify))
                        .withAccount("0")
                        .withNegativeButton(null, (dialog, which) -> callback.onFailure(-1, context.getString(R.string.canceled), null))
                        .withPositiveButton(null, (dialog, which) -> AccountRequests.validateOperationRateLimit(
                                info.get("operationratelimituuid").getAsString(), info.get("mode").getAsString(), builder.getPassword())
                                .compose(RxTransformers.defaultTransformer())
                                .subscribe(new BaseObserver<Object>() {
                                    @Override
                                    public void onResponse(Object data) {
                                        callback.onResponse(new JsonObject());
                                    }

                                    @Override
                                    public void onFailure(int code, String msg, JsonObject data) {
                                        callback.onFailure(code, msg, data);
                                    }
                                }))
                        .create().show();
            }
        });
    }
}
