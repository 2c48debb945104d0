/*
 * Keeps one shared forward listener and turns an image into a single-chat image message that is
 * passed to it. init must be called first, because until a listener is set every forward is
 * silently dropped.
 */
package com.zallavo.kkbizbase.model;

import android.content.Context;

import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;

import java.util.UUID;

public class CommonForwardUtils {

    /**
     * Static, so it is shared by all callers; the last init call replaces it, and passing null
     * turns forwarding off.
     */
    public static ForwardMsgListener forwardMsgListener;

    public static void init(ForwardMsgListener listener) {
        forwardMsgListener = listener;
    }

    public static void startForward(Context context, ImageImpl imageImpl) {
        startForwardMsg(context, createFromImageImpl(imageImpl));
    }

    public static IMMessage createFromImageImpl(ImageImpl imageImpl) {
        // Each call gets a new random UUID string; every other value comes from the image or is a
        // fixed argument passed through unchanged.
        return KKIMMessageFactory.createFidImgMsg(EConvType.ECONV_TYPE_SINGLE, 1L, imageImpl.getFid(), UUID.randomUUID().toString(),
                imageImpl.getExt(), "image", imageImpl.getMd5(), false, imageImpl.getWidth(), imageImpl.getHeight(), imageImpl.getSize());
    }

    public static void startForwardMsg(Context context, IMMessage imMessage) {
        // Without a listener the message is built but thrown away, and no error is raised.
        if (forwardMsgListener != null) {
            forwardMsgListener.onForwardMsg(context, imMessage);
        }
    }
}
