/*
 * Lists the share targets and builds the ShareItem for each, pairing a label string with an icon
 * drawable.
 */
package app.share2;

import com.quaralia.ccim.R;

public enum  SharePlatform {
    WE_CHAT, QQ, DING_TALK, IN_APP, WORK_CIRCLE, BROWSER, LINK_COPY;

    /**
     * Each of the seven constants has its own case, so a new item comes back for any of them. The
     * trailing null is reached only if a constant is added without a case.
     */
    public static ShareItem createItem(SharePlatform platform) {
        switch (platform) {
            case WE_CHAT:
                return new ShareItem(R.string.we_chat, R.drawable.we_chat_icon, platform);
            case QQ:
                return new ShareItem(R.string.qq, R.drawable.qq_icon, platform);
            case DING_TALK:
                return new ShareItem(R.string.ding_talk, R.drawable.ding_talk_icon, platform);
            case IN_APP:
                return new ShareItem(R.string.in_app_forward, R.drawable.in_app_icon,platform);
            case WORK_CIRCLE:
                return new ShareItem(R.string.shared_work_circle, R.drawable.kk_work_circle_share_icon, platform);
            case BROWSER:
                return new ShareItem(R.string.shared_browser, R.drawable.ic_browser, platform);
            case LINK_COPY:
                return new ShareItem(R.string.shared_link_copy,R.drawable.ic_link, platform);
            default:break;
        }
        return null;
    }
}
