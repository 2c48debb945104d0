/*
 * Holds integer business codes reported for group chat events.
 */
package com.zallavo.sdk.wrapper;

import androidx.annotation.Keep;

@Keep
public class BizCode {
    /**
     * 群聊解散<br>
     */
    public static final int GroupDismissed = 1000;
    /**
     * 群聊更新<br>
     */
    public static final int GroupUpdated = 1001;
}
