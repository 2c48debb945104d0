package com.im.chat;

import app.config.ChatConfig;

/**
 * The IM module's chat kit as its host starts it: the host (the ccim plugin's ApplicationLogic) builds a
 * {@link ChatConfig} once at start and hands it here; the chat code reads it back through
 * {@link ChatConfig#getInstance()}.
 */
public final class ChatKit {

    private ChatKit() {
    }

    public static void init(ChatConfig config) {
        ChatConfig.instance = config;
    }
}
