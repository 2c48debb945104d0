/*
 * Callback that receives the context and the built message for each forward.
 */
package com.zallavo.kkbizbase.model;

import android.content.Context;

import com.zallavo.sdk.wrapper.msg.model.IMMessage;

public interface ForwardMsgListener {
    void onForwardMsg(Context context, IMMessage imMessage);
}
