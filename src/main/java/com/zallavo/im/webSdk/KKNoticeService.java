/*
 * Implements the notice service by delegating to badge helpers. Cancelling notifications
 * dispatches through BadgeDispatcher only when an app context exists, and both count methods
 * refresh badges.
 */
package com.zallavo.im.webSdk;

import app.common.AppGlobals;
import notice.BadgeDispatcher;
import notice.NoticeBadgeHelper;
import app.kit.core.service.ServiceName;
import app.base.remote.annotation.Singleton;

@ServiceName("KKNoticeService")
public class KKNoticeService implements INoticeService {

    public volatile static KKNoticeService _ins;

    @Singleton
    public static KKNoticeService get() {
        // The instance is created lazily on the first call and reused afterwards.
        if (_ins == null) {
            _ins = new KKNoticeService();
        }
        return _ins;
    }


    @Override
    public void cancelAllNotification() {
        if (AppGlobals.appContext != null) {
            BadgeDispatcher.dispatch(AppGlobals.appContext);
        }
    }

    @Override
    public void clearNoticeCount() {
        NoticeBadgeHelper.refreshBadgeCount();
    }

    @Override
    public void showMsgUnReadCont(int count) {
        // The count argument is not passed on; the helper refreshes the unread badge by itself.
        NoticeBadgeHelper
                .refreshUnreadBadge();
    }
}
