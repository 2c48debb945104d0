/*
 * Retained fragment that runs a storage-permission request and reports the outcome through the
 * callback held by PermissionRequester. onCreate starts the first request. If the permission is
 * still missing after the system prompt, a dialog offers the settings screen or cancel. Choosing
 * settings sets openedSettings, so onResume checks again on return. canRequest blocks a second
 * request while one is pending, until finishRequest or the settings button reopens it.
 */
package com.quaralia.epointscreenshot.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quaralia.core.screenshot.R;
import com.quaralia.epointscreenshot.provider.IPermissionUIServiceProvider;

import app.common.PermissionUtil;
import app.media.PermissionRequester;
import app.provider.ServiceLocator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PermissionHoldFragment extends androidx.fragment.app.Fragment {
    /**
     * Becomes true only in onCreate; requestPermissionIfNeeded does nothing while it is false.
     */
    public boolean shouldRequest;
    /**
     * Set by the settings button and consumed by the next onResume, so a plain resume does not
     * re-check.
     */
    public boolean openedSettings;
    /**
     * False while a request is in flight; finishRequest and the settings button set it back to
     * true.
     */
    public boolean canRequest = true;

    public PermissionHoldFragment() {
        super();
    }

    @java.lang.Override
    public void onCreate(@org.jetbrains.annotations.Nullable
    android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps these flags on the same instance when the host is recreated.
        setRetainInstance(true);
        if (!shouldRequest) {
            shouldRequest = true;
            requestPermissionIfNeeded();
        }
    }

    @java.lang.Override
    public void onResume() {
        super.onResume();
        // Check again once the user comes back from the settings screen.
        if (openedSettings) {
            openedSettings = false;
            requestPermissionIfNeeded();
        }
    }

    /**
     * canRequest is reopened before the callback runs. The callback is then cleared, so each
     * registered callback gets at most one result from here.
     */
    public final void finishRequest(boolean granted) {
        canRequest = true;
        Function1<Boolean, Unit> callback = PermissionRequester.INSTANCE.getCallback();
        if (callback != null) {
            callback.invoke(granted);
        }
        PermissionRequester.INSTANCE.setCallback(null);
    }

    public final void requestPermissionIfNeeded() {
        if (shouldRequest && canRequest) {
            canRequest = false;
            // If the permission is already held, the system prompt is skipped and success is
            // reported at once.
            if (!PermissionUtil.hasPermission(getContext(), PermissionUtil.STORAGE_PERMISSIONS)) {
                requestPermissions(PermissionUtil.STORAGE_PERMISSIONS, PermissionUtil.STORAGE_REQUEST_CODE);
            } else {
                finishRequest(true);
            }
        }
    }

    @java.lang.Override
    public void onRequestPermissionsResult(int requestCode, @org.jetbrains.annotations.NotNull
    java.lang.String[] permissions, @org.jetbrains.annotations.NotNull
    int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored, and canRequest stays false.
        if (requestCode == PermissionUtil.STORAGE_REQUEST_CODE) {
            // Re-checks the permission instead of reading grantResults; a refusal leads to the
            // settings dialog and leaves the request open.
            if (!PermissionUtil.hasPermission(getContext(), PermissionUtil.STORAGE_PERMISSIONS)) {
                showPermissionDialog();
            } else {
                finishRequest(true);
            }
        }
    }

    public final void showAlertDialog(android.content.Context context, java.lang.String title, java.lang.String message, boolean cancelable, java.lang.String positive, android.content.DialogInterface.OnClickListener positiveClick, java.lang.String negative, android.content.DialogInterface.OnClickListener negativeClick) {
        // Prefer the registered UI provider; fall back to a plain system dialog
        IPermissionUIServiceProvider provider = ServiceLocator.getServiceOrNull(IPermissionUIServiceProvider.class);
        if (provider != null) {
            provider.showAlertDialog(context, title, message, cancelable, positive, positiveClick, negative, negativeClick);
        } else {
            new AlertDialog.Builder(context).setCancelable(cancelable).setTitle(title).setMessage(message)
                    .setPositiveButton(positive, positiveClick).setNegativeButton(negative, negativeClick).create()
                    .show();
        }
    }

    public final void showPermissionDialog() {
        Context context = getContext();
        String title = getString(R.string.permission_request);
        // The template takes three arguments: the app name, the storage permission label, then the
        // app name again.
        String message = String.format(getString(R.string.permission_remind_content),
                getString(R.string.app_name), getString(R.string.permission_storage), getString(R.string.app_name));
        String positive = getString(R.string.permission_goset);
        DialogInterface.OnClickListener positiveClick = (dialog, which) -> {
            openedSettings = true;
            PermissionUtil.startSettingsActivity(getContext());
            // Reopening here lets the onResume re-check pass the canRequest guard after the user
            // returns from settings.
            canRequest = true;
        };
        String negative = getString(R.string.cancel);
        // Not cancelable, so the user must press a button; cancel reports false and closes the
        // dialog.
        showAlertDialog(context, title, message, false, positive, positiveClick, negative, (dialog, which) -> {
            finishRequest(false);
            dialog.dismiss();
        });
    }
}
