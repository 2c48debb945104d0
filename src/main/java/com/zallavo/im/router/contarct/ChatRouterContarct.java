package com.zallavo.im.router.contarct;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Route services of the chat module.
 */
public interface ChatRouterContarct {

    /**
     * Opens a conversation from a "message/..." link of the workbench; the bundle holds the link's
     * query parameters.
     */
    interface ChatViewRouter extends IProvider {
        void openChat(Bundle bundle);
    }
}
