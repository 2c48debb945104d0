/*
 * Wraps the base screenshot call with a storage permission request and runs the inherited
 * screenShot only after the permission is granted.
 */
package com.quaralia.valvirio.api;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.app.R;
import com.quaralia.ec.business.businessapi.ECBusinessIOApi;
import com.google.gson.JsonObject;

import framework.base.applet.bridge.api.callback.JsCallbacks;
import app.fragment.ActivityResolver;
import app.permission.PermissionLauncher;
import app.common.AppContext;
import app.common.PermissionUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 提供与I/O操作相关的API。
 */
public class ECIOApi extends ECBusinessIOApi {
    @Override
    public void screenShot(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject data, @Nullable Function1<? super JsonObject, Unit> callback) {
        FragmentActivity fragmentActivity = ActivityResolver.INSTANCE.findActivity(lifecycleOwner);
        // Without a FragmentActivity for the owner, no permission is requested, the screenshot is
        // skipped and the callback is never called.
        if (fragmentActivity != null) {
            PermissionLauncher.instance.request(fragmentActivity.getSupportFragmentManager(), PermissionUtil.PERMISSION_STORAGE, isGranted -> {
                if (isGranted) {
                    super.screenShot(lifecycleOwner, data, callback);
                } else {
                    if (callback != null) {
                    	// On denial, the error text is the permission reminder formatted with
                    	// three arguments in order: the app name, the storage permission label and
                    	// the app name again.
                    	JsCallbacks.error(callback, String.format(AppContext.get().getString(R.string.permission_remind_content), AppContext.get().getString(R.string.app_name), AppContext.get().getString(R.string.permission_storage), AppContext.get().getString(R.string.app_name)));
                    }
                }
                return Unit.INSTANCE;
            });
        }
    }
}
