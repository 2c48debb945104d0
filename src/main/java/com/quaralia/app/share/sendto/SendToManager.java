package com.quaralia.app.share.sendto;

import com.framework.app.share.data.ShareData;

/**
 * Tells the start and unlock pages whether a send-to is pending, so that they open the send-to
 * page ("/activity/sendto") in place of the main page.
 */
public class SendToManager {
    private static final SendToManager INSTANCE = new SendToManager();

    public static SendToManager getInstance() {
        return INSTANCE;
    }

    /**
     * True while a file or picture waits in ShareData to be sent.
     */
    public boolean isSendTo() {
        return ShareData.getInstance().hasData();
    }
}
