package com.framework.app.share.data;

import android.text.TextUtils;

/**
 * What waits to be sent from the app into a chat: the path of a file or picture (a help-center
 * screenshot, a downloaded file). The send-to page reads it and clears it once it is handed on.
 */
public class ShareData {
    private static final ShareData INSTANCE = new ShareData();

    /**
     * Path of the file or picture to send; "" when nothing waits.
     */
    public String sharePath = "";

    public static ShareData getInstance() {
        return INSTANCE;
    }

    public boolean hasData() {
        return !TextUtils.isEmpty(sharePath);
    }

    public void clear() {
        sharePath = "";
    }
}
