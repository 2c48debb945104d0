/*
 * Shows permission prompts by forwarding them to the framework DialogUtil alert.
 */
package com.quaralia.valvirio.service.impl;

import android.content.Context;
import android.content.DialogInterface;

import com.quaralia.epointscreenshot.provider.IPermissionUIServiceProvider;

import framework.core.ui.widget.dialog.DialogUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * describe  权限提示
 */
public class WplPermissionUIServiceImpl implements IPermissionUIServiceProvider {

    @Override
    public void showAlertDialog(@Nullable Context context, @NotNull String title, @NotNull String message, boolean cancelable, @NotNull String positive, @NotNull DialogInterface.OnClickListener positiveClick, @NotNull String negative, @NotNull DialogInterface.OnClickListener negativeClick) {
        // DialogUtil takes both labels before both listeners, so the arguments are reordered. The
        // positive label stays paired with positiveClick and the negative label with
        // negativeClick.
        DialogUtil.showDialog(context, title, message, cancelable, positive, negative, positiveClick, negativeClick);
    }
}
