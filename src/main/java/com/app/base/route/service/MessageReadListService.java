package com.app.base.route.service;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Route service that opens the read-receipt list of a message (route /act/message/messageReadList...) from a web page's biz.util.openLink; the bundle holds the link's
 * query parameters and "fromJs".
 */
public interface MessageReadListService extends IProvider {
    void open(Bundle bundle);
}
