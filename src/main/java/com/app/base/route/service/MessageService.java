package com.app.base.route.service;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Route service that opens a conversation (routes /act/message/...) from a web page's biz.util.openLink; the bundle holds the link's
 * query parameters and "fromJs".
 */
public interface MessageService extends IProvider {
    void open(Bundle bundle);
}
