package com.tencent.android.tpush;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Stand-in for the Tencent XG push SDK's configuration (the push SDK is served by no registry),
 * with the one member the app calls: clearing the launcher's badge number, handed on to
 * ShortcutBadger.
 */
public class XGPushConfig {

    public static void resetBadgeNum(Context context) {
        ShortcutBadger.removeCount(context);
    }
}
