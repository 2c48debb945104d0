/*
 * Contract for showing a two-button alert dialog. PermissionHoldFragment looks it up through the
 * service locator and, when one is registered, sends its storage-permission dialog here instead of
 * building a system AlertDialog.
 */
package com.quaralia.epointscreenshot.provider;

import com.framework.plugin.service.provider.base.AppService;

public interface IPermissionUIServiceProvider extends AppService {

    /**
     * The context may be null, but every other argument must be non-null; the same listener
     * objects are handed on unchanged from the caller.
     */
    public void showAlertDialog(@org.jetbrains.annotations.Nullable android.content.Context context, @org.jetbrains.annotations.NotNull java.lang.String title, @org.jetbrains.annotations.NotNull java.lang.String message, boolean cancelable, @org.jetbrains.annotations.NotNull java.lang.String positive, @org.jetbrains.annotations.NotNull android.content.DialogInterface.OnClickListener positiveClick, @org.jetbrains.annotations.NotNull java.lang.String negative, @org.jetbrains.annotations.NotNull android.content.DialogInterface.OnClickListener negativeClick);
}
