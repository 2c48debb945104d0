/*
 * Handles file bridge calls from applet JavaScript, each taking a lifecycle owner, a JSON argument
 * object and an optional callback that receives a JSON result. A foreground download is rebuilt as
 * a flat string map and sent through Router to a named route, whose response or failure is passed
 * on to the callback; a background download is left to the parent class. report checks three
 * fields, builds a JSON log entry and routes a write operation without waiting for a result.
 * selectFile opens a file-chooser page with request code 4115 and, once navigation arrives, stores
 * the callback in the inherited callback pool under the same number as a string key.
 */
package com.quaralia.ec.business.businessapi;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import app.net.api.ApiCallback;
import app.common.AppContext;
import framework.base.applet.bridge.api.callback.JsCallbacks;
import app.router2.Router;

import com.quaralia.ec.api.ECAppletIOApi;
import com.quaralia.ec.business.R;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.pagerouter.core.Postcard;
import com.quaralia.pagerouter.core.callback.NavigationCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Overrides two inherited bridge methods and adds report; every method reads optional fields with
 * null checks, so a null or partial argument object never throws here.
 */
public class ECBusinessIOApi extends ECAppletIOApi {
    @Override
    public void downloadFile(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject arg,
                             @Nullable Function1<? super JsonObject, Unit> callback) {
        // Only the exact string "1" selects the parent's background path; a null arg, a missing
        // key or any other value takes the routed foreground path below.
        String isBackground = arg != null && arg.get("isBackground") != null ? arg.get("isBackground").getAsString() : null;
        if (!"1".equals(isBackground)) {
            // Keys are renamed for the route (fileName to filename, reDownloaded to redownload,
            // openAfterComplete to autoopen, defaultStart to autostart, previewUrl to previewurl);
            // a field missing from arg is left out of the map rather than sent empty.
            HashMap<String, String> params = new HashMap<>();
            params.put("method", "goDownloadFile");
            if (arg != null && arg.get("url") != null) {
                String url = arg.get("url").getAsString();
                if (url != null) {
                    params.put("url", url);
                }
            }
            if (arg != null && arg.get("fileName") != null) {
                String fileName = arg.get("fileName").getAsString();
                if (fileName != null) {
                    params.put("filename", fileName);
                }
            }
            if (arg != null && arg.get("reDownloaded") != null) {
                String reDownloaded = arg.get("reDownloaded").getAsString();
                if (reDownloaded != null) {
                    // Flags are narrowed to "1" or "0": reDownloaded "1" gives "1", while "true"
                    // or "2" gives "0".
                    params.put("redownload", "1".equals(reDownloaded) ? "1" : "0");
                }
            }
            if (arg != null && arg.get("openAfterComplete") != null) {
                String openAfterComplete = arg.get("openAfterComplete").getAsString();
                if (openAfterComplete != null) {
                    params.put("autoopen", "1".equals(openAfterComplete) ? "1" : "0");
                }
            }
            if (arg != null && arg.get("defaultStart") != null) {
                String defaultStart = arg.get("defaultStart").getAsString();
                if (defaultStart != null) {
                    params.put("autostart", "1".equals(defaultStart) ? "1" : "0");
                }
            }
            if (arg != null && arg.get("previewUrl") != null) {
                String previewUrl = arg.get("previewUrl").getAsString();
                if (previewUrl != null) {
                    params.put("previewurl", previewUrl);
                }
            }

            // An Activity owner is used as is; a Fragment owner uses its hosting activity, falling
            // back to the application context when getActivity returns null; any other owner gets
            // the application context.
            Context context;
            if (lifecycleOwner instanceof Activity) {
                context = (Activity) lifecycleOwner;
            } else if (lifecycleOwner instanceof Fragment) {
                context = ((Fragment) lifecycleOwner).getActivity();
                if (context == null) {
                    context = AppContext.getContext();
                }
            } else {
                context = AppContext.getContext();
            }
            // Response data is passed straight to success; on failure only the message reaches the
            // script, and the error code and error data are dropped.
            Router.getInstance().routeByPath(context, "valvirio.provider.openNewPage", params, new ApiCallback<JsonObject>() {
                @Override
                public void onResponse(@Nullable JsonObject data) {
                    if (callback != null) {
                        JsCallbacks.success(callback, data);
                    }
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                    if (callback != null) {
                        JsCallbacks.error(callback, errorMsg);
                    }
                }
            });
        } else {
            // The background case hands the unchanged owner, arg and callback to the parent
            // implementation.
            super.downloadFile(lifecycleOwner, arg, callback);
        }
    }

    /**
     * The callback is called only when a parameter is missing; after a valid log entry is
     * dispatched it is never called.
     */
    public void report(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject arg,
                       @Nullable Function1<? super JsonObject, Unit> callback) {
        String url = arg != null && arg.get("url") != null ? arg.get("url").getAsString() : null;
        String responseTime = arg != null && arg.get("responsetime") != null ? arg.get("responsetime").getAsString() : null;
        String successOrFail = arg != null && arg.get("successorfail") != null ? arg.get("successorfail").getAsString() : null;

        // All three of url, responsetime and successorfail must be non-null and non-empty,
        // otherwise the localized parameter error is returned.
        if (url == null || url.length() == 0 || (responseTime == null || responseTime.length() == 0) ||
                successOrFail == null || successOrFail.length() == 0) {
            if (callback != null) {
                JsCallbacks.error(callback, AppContext.getContext().getString(R.string.ec_error_params_not_correct));
            }
            return;
        }
        JsonObject log = new JsonObject();
        // Request and response are logged only when successorfail is exactly "0", each defaulting
        // to "" when absent; for example url "u", responsetime "120", successorfail "1" gives a
        // log of just url and responsetime.
        if ("0".equals(successOrFail)) {
            // arg is non-null here, because passing the url check required it.
            String request = arg.get("request") != null ? arg.get("request").getAsString() : "";
            log.addProperty("request", request);
            String response = arg.get("response") != null ? arg.get("response").getAsString() : "";
            log.addProperty("response", response);
        }
        log.addProperty("url", url);
        log.addProperty("responsetime", responseTime);

        HashMap<String, String> params = new HashMap<>();
        params.put("method", "write");
        Gson gson = new Gson();
        // The log object is serialized to a JSON string because the route parameters are a map of
        // strings.
        params.put("log", gson.toJson(log));
        params.put("type", "3");
        // The null callback means the outcome of the write route is not observed.
        Router.getInstance().routeByPath(AppContext.getContext(), "dailyrecords.provider.localOperation", params, null);
    }

    @Override
    public void selectFile(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject arg,
                           @Nullable Function1<? super JsonObject, Unit> callback) {
        super.selectFile(lifecycleOwner, arg, callback);
        // multi defaults to 0 when arg or the key is missing, and is forwarded to the chooser as
        // an int extra.
        int multi = arg != null && arg.get("multi")!= null ? arg.get("multi").getAsInt(): 0;
        // The Fragment case is tested first, so a fragment owner starts the chooser from the
        // fragment rather than from its activity.
        if (lifecycleOwner instanceof Fragment){
            PageRouter.getsInstance().build("/activity/fileChoose2Activity")
                    .withInt("multi", multi)
                    .withBoolean("fromEjs",true)
                    .navigation((Fragment) lifecycleOwner, 4115, new NavigationCallback() {
                        @Override
                        public void onFound(@Nullable Postcard postcard) {

                        }

                        @Override
                        public void onLost(@Nullable Postcard postcard) {
                            if (callback != null) {
                                JsCallbacks.error(callback, "route path not found: " + "/activity/fileChoose2Activity");
                            }
                        }

                        @Override
                        public void onArrival(@Nullable Postcard postcard) {
                            // The callback is stored only on arrival, so a lost route leaves no
                            // pool entry; the key "4115" matches the request code given to
                            // navigation.
                            getCallbackPool().put("4115", (Function1<JsonObject, Unit>) callback);
                        }
                    });
        }else if (lifecycleOwner instanceof FragmentActivity){
            PageRouter.getsInstance().build("/activity/fileChoose2Activity")
                    .withInt("multi", multi)
                    .withBoolean("fromEjs",true)
                    .navigation((Activity) lifecycleOwner, 4115, new NavigationCallback() {
                        @Override
                        public void onFound(@Nullable Postcard postcard) {

                        }

                        @Override
                        public void onLost(@Nullable Postcard postcard) {
                            if (callback != null) {
                                JsCallbacks.error(callback, "route path not found: " + "/activity/fileChoose2Activity");
                            }
                        }

                        @Override
                        public void onArrival(@Nullable Postcard postcard) {
                            getCallbackPool().put("4115", (Function1<JsonObject, Unit>) callback);
                        }
                    });
        }
        else {
            // Owners that are neither a Fragment nor a FragmentActivity cannot start the chooser
            // and get a localized error.
            if (callback != null) {
                JsCallbacks.error(callback, AppContext.getContext().getString(com.quaralia.ec.R.string.ec_error_actor_not_bound_with_fragment_or_activity));
            }
        }
    }
}
