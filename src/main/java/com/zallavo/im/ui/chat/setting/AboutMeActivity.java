package com.zallavo.im.ui.chat.setting;

import android.content.Context;

import com.zallavo.im.ui.ztc.MessageZTCListActivity;
import com.zallavo.im.ui.ztc.manager.MessageZTCManager;

/**
 * The chat settings' "about me" entry (piv_about_me): the messages that mention the user, which is
 * the message-train list of the @me type.
 */
public final class AboutMeActivity {

    private AboutMeActivity() {
    }

    public static void start(Context context) {
        MessageZTCListActivity.companion.start(context, MessageZTCManager.ZTCType.atme);
    }
}
