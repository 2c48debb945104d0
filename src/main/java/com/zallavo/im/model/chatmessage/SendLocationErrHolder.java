/*
 * Error wrapper that turns a failed send into user-facing text taken from app resources.
 */
package com.zallavo.im.model.chatmessage;

import com.quaralia.ccim.R;

import app.common.AppGlobals;
import app.net.error.ResponseError;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Maps send failures to readable error messages.
 */
public final class SendLocationErrHolder extends ResponseError {

    public SendLocationErrHolder(@NotNull Throwable e) {
        super(e);
        // Throws if e is null, but only after the super constructor has already received it.
        Intrinsics.checkNotNullParameter(e, "throws");
    }

    @Override
    @NotNull
    public String getErrorMsg(int errorCode, boolean isVer2) {
        String errMsg;
        // Only code 10001100 gets the upload disk-usage-limit text; every other code, whatever
        // isVer2 is, gets the generic send-failure text.
        if (errorCode == 10001100) {
            errMsg = AppGlobals.appContext.getString(R.string.kk_upload_file_disk_usage_limit);
            Intrinsics.checkNotNullExpressionValue(errMsg, "ContextHolder.context.ge\u2026ad_file_disk_usage_limit)");
        } else {
            errMsg = AppGlobals.appContext.getString(R.string.send_msg_fail);
            Intrinsics.checkNotNullExpressionValue(errMsg, "ContextHolder.context.ge\u2026g(R.string.send_msg_fail)");
        }
        return errMsg;
    }
}
