/*
 * Integer constants for conversation remind types; the non-zero values 0x0001, 0x0002, 0x0004 and
 * 0x0010 each use a distinct single bit, so they can be combined with OR and tested with AND,
 * while 0 means none.
 */
package com.zallavo.sdk.api;

/**
 * 会话提醒消息
 *
 */
public final class ConversationRemindType {

    /**
     * 未知
     */
    public static final int REMIND_TYPE_UNKNOWN = 0;

    /**
     * @消息
     */
    public static final int REMIND_TYPE_ATMSG = 0x0001;

    /**
     * 跟踪消息
     */
    public static final int REMIND_TYPE_FOLLOWMSG = 0x0002;

    /**
     * 关键字消息（保留）
     */
    public static final int REMIND_TYPE_KEYWORDMSG = 0x0004;

    /**
     * 群组通知消息
     */
    public static final int REMIND_TYPE_GROUPNOTICEMSG = 0x0010;

    /**
     * The class has no instance fields, so this always returns ConversationRemindType{}.
     */
    @Override
    public String toString() {
        return "ConversationRemindType{" + "}";
    }
}
