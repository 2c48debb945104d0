/*
 * String keys naming the built-in share-sheet actions: feedback, QR code, reload and send.
 */
package com.qihoo.miniapp.share;

public class ShareConstant {

    public static final String QH_SHARE_FEEDBACK = "QH_SHARE_FEEDBACK";
    public static final String QH_SHARE_QRCODE = "QH_SHARE_QRCODE";
    public static final String QH_SHARE_RELOAD = "QH_SHARE_RELOAD";
    public static final String QH_SHARE_SEND= "QH_SHARE_SEND";


}
