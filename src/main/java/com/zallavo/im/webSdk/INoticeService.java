/*
 * Declares the notification and badge operations published under the service name
 * "KKNoticeService".
 */
package com.zallavo.im.webSdk;

import app.kit.core.service.ServiceName;

@ServiceName("KKNoticeService")
public interface INoticeService {
    void cancelAllNotification();

    void showMsgUnReadCont(int count);

    void clearNoticeCount();
}
