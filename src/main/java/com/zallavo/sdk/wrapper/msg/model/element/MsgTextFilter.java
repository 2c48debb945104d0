package com.zallavo.sdk.wrapper.msg.model.element;

/**
 * Cleans message text: control characters (other than line breaks and tabs) are dropped from text read
 * from or written to a message, and a summary (a notification or a conversation's last message) is put on
 * one line.
 */
public final class MsgTextFilter {

    private MsgTextFilter() {
    }

    private static String stripControl(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        String normalized = text.replace("\r\n", "\n").replace('\r', '\n');
        for (int i = 0; i < normalized.length(); i++) {
            char c = normalized.charAt(i);
            if (c == '\n' || c == '\t' || !Character.isISOControl(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The text of a received message element.
     */
    public static String filterText(String text) {
        return stripControl(text);
    }

    /**
     * The text put into a message element that is sent.
     */
    public static String filterInputText(String text) {
        return stripControl(text);
    }

    /**
     * A one-line summary: line breaks and tabs become spaces.
     */
    public static String filterText2(String text) {
        return stripControl(text).replace('\n', ' ').replace('\t', ' ').trim();
    }
}
