/*
 * Answers runtime bridge queries from applet JavaScript, mostly by reading values from an
 * ICommonInfoProvider looked up once through ServiceLocator when the object is built, and writing
 * them into a small JSON result for the callback. Without a callback the methods produce nothing
 * observable, except logPanel, which still writes its log line. When the provider is absent,
 * provider-backed fields are added as JSON null and pluginIsEnable reports "0". checkUpdate and
 * log always answer with an error, and getPluginVersion reads a version constant by reflection.
 */
package com.quaralia.ec.business.businessapi;

import androidx.lifecycle.LifecycleOwner;

import app.common.AppContext;
import app.common.util.ActivityUtils;
import framework.base.applet.bridge.api.callback.JsCallbacks;
import app.log.LogFormatter;
import app.log.LogTags;
import app.provider.ServiceLocator;

import com.quaralia.core.util.reflect.ReflectUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.ec.api.ECAppletRuntimeApi;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import logging.core.LogManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ECBusinessRuntimeApi extends ECAppletRuntimeApi {
    /**
     * Resolved once at construction and may be null; every read below checks it before use.
     */
    @Nullable
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.findService(ICommonInfoProvider.class);
    @NotNull
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @NotNull
    public final CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    public void checkUpdate(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject arg,
                            @Nullable Function1<? super JsonObject, Unit> callback) {
        if (callback != null) {
            JsCallbacks.error(callback, "no longer supported");
        }
    }

    public void pluginIsEnable(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject arg,
                               @Nullable Function1<? super JsonObject, Unit> callback) {
        if (callback != null) {
            JsonObject result = new JsonObject();
            String pluginName = arg != null && arg.get("pluginname")!= null ? arg.get("pluginname").getAsString() : null;
            // A null provider or a disabled plugin both give "0"; the plugin name is read from the
            // lowercase key "pluginname" and may be null when handed to the provider.
            boolean isEnable = commonInfoProvider != null && commonInfoProvider.pluginEnable(pluginName);
            if (isEnable) {
                result.addProperty("enable", "1");
            } else {
                result.addProperty("enable", "0");
            }
            JsCallbacks.success(callback, result);
        }
    }

    public void getPluginVersion(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject arg,
                                 @Nullable Function1<? super JsonObject, Unit> callback) {
        // This method reads the camel-case key "pluginName", unlike pluginIsEnable.
        String pluginName = arg != null && arg.get("pluginName")!= null ? arg.get("pluginName").getAsString() : null;
        String version = "";
        if (!(pluginName == null || pluginName.length() == 0)) {
            // The class name comes from the plugin name: "abc" reads
            // com.quaralia.abc.BuildConfig.VERSION_NAME. A null result, or an empty or absent name,
            // leaves version as "".
            String clz = "com.quaralia." + pluginName + ".BuildConfig";
            String fieldName = "VERSION_NAME";
            String field = (String) ReflectUtil.getField(clz, fieldName);
            if (field != null) {
                version = field;
            }
        }
        if (callback != null) {
            JsonObject result = new JsonObject();
            result.addProperty("version", version);
            JsCallbacks.success(callback, result);
        }
    }

    public void log(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject arg,
                    @Nullable Function1<? super JsonObject, Unit> callback) {
        if (callback != null) {
            JsCallbacks.error(callback, "no longer supported");
        }
    }

    /**
     * Takes only a callback and always reports the same fixed version string.
     */
    public void getEjsVersion(@Nullable final Function1<? super JsonObject, Unit> callback) {
        if (callback != null) {
            JsonObject result = new JsonObject();
            result.addProperty("version", "4.2.3");
            JsCallbacks.success(callback, result);
        }
    }

    public void getAppVersion(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject arg,
                              @Nullable Function1<? super JsonObject, Unit> callback) {
        if (callback != null) {
            JsonObject result = new JsonObject();
            // Reports the host app's version name, resolved from the application context.
            result.addProperty("version", ActivityUtils.getVersionName(AppContext.getContext()));
            JsCallbacks.success(callback, result);
        }
    }


    public void getPlatformUrl(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject arg,
                               @Nullable Function1<? super JsonObject, Unit> callback) {
        if (callback != null) {
            JsonObject result = new JsonObject();
            String platformUrl = commonInfoProvider == null ? null : commonInfoProvider.getPlatformRestUrl();
            result.addProperty("platformUrl", platformUrl);
            JsCallbacks.success(callback, result);
        }
    }

    public void securityType(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject arg,
                             @Nullable Function1<? super JsonObject, Unit> callback) {
        if (callback != null) {
            JsonObject result = new JsonObject();
            try {
                // If the provider throws, the catch block supplies the type instead; a null
                // provider adds JSON null without reaching the catch.
                result.addProperty("type", commonInfoProvider == null ? null : commonInfoProvider.getSecurityType());
            } catch (Exception e) {
                e.printStackTrace();
                // The string resource is looked up by name; an id of 0 means no such resource
                // exists, and "0" is returned instead.
                int securityType = ResManager.getStringInt("security_type");
                result.addProperty("type", securityType != 0 ? AppContext.getContext().getString(securityType) : "0");
            }
            JsCallbacks.success(callback, result);
        }
    }

    public void platform(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject arg,
                         @Nullable Function1<? super JsonObject, Unit> callback) {
        if (callback != null) {
            JsonObject result = new JsonObject();
            try {
                // The same platform type is written under both "platform" and "type"; the fallback
                // below fills both from the "security_type" resource in the same way as
                // securityType.
                result.addProperty("platform", commonInfoProvider == null ? null :  commonInfoProvider.getPlatformType() );
                result.addProperty("type", commonInfoProvider == null ? null :  commonInfoProvider.getPlatformType() );
            } catch (Exception e) {
                e.printStackTrace();
                int securityType = ResManager.getStringInt("security_type");
                String type = securityType != 0 ? AppContext.getContext().getString(securityType) : "0";
                result.addProperty("platform", type);
                result.addProperty("type", type);
            }
            JsCallbacks.success(callback, result);
        }
    }

    public void getAppKey(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject arg,
                          @Nullable Function1<? super JsonObject, Unit> callback) {
        if (callback != null) {
            JsonObject result = new JsonObject();
            String appKey = commonInfoProvider == null ? null : commonInfoProvider.getAppKey();
            result.addProperty("appKey", appKey);
            JsCallbacks.success(callback, result);
        }
    }

    public void logPanel(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject arg,
                         @Nullable Function1<? super JsonObject, Unit> callback) {
        LogManager.TaggedLogger logger = LogManager.getLogger("ECH5Log");
        LogTags defaultTag = LogTags.DEFAULT;
        // Text is formatted and logged under the "ECH5Log" tag; a missing arg or text passes null
        // to the formatter.
        logger.log(LogFormatter.INSTANCE.format(arg != null && arg.get("text")!= null ? arg.get("text").getAsString() : null));
        if (callback != null) {
            // Success is reported whether or not any text was supplied.
            JsCallbacks.successDefault(callback, null, 1, null);
        }
    }
}
