/*
 * Gathers constants shared by the messaging classes: marker strings, device type names, message
 * lock states, conversation update-mask bits and a send-scope enum. MsgFlags builds every flag
 * from bitFlag, so each is a distinct power of two that can be ORed into one int mask. The mask*
 * methods name which conversation field each bit stands for. KKConversationHolder.clone uses flag0
 * to replace an update mask of zero.
 */
package com.zallavo.sdk.wrapper.msg;

import androidx.annotation.Keep;

@Keep
public class MsgStatusConst {


    public static final String MSG_UNKNOW = "<UNKNOW>";
    public static final String MSG_LOW_VER = "<LOW_VER>";
    public static final String MSG_MOB_ONLY = "<MOB_ONLY>";
    public static final String DEVICE_TYPE_CORE_SVR = "core_svr";
    public static final String DEVICE_TYPE_MAC_HB = "mac_hb";
    public static final String DEVICE_TYPE_WEB_IM = "web_im";
    public static final String DEVICE_TYPE_WEB = "web";
    public static final String DEVICE_TYPE_IOS = "ios";
    public static final String DEVICE_TYPE_ANDROID = "android";
    public static final String DEVICE_TYPE_PC = "pc";
    /**
     * Three lock states, 0, 1 and 2; these are plain values, not bits, so a field holds only one
     * of them.
     */
    public static final int MESSAGE_LOCK_NONE = 0;
    public static final int MESSAGE_LOCK_LOCKED = 1;
    public static final int MESSAGE_LOCK_UNLOCK = 2;

    /**
     * 位掩码：flagN() 返回 1 << N
     */
    public static class MsgFlags {

        public static int flag0() {
            return bitFlag(0);
        }

        public static int flag1() {

            return bitFlag(1);
        }

        public static int flag2() {
            return bitFlag(2);
        }

        public static int flag3() {
            return bitFlag(3);
        }

        public static int flag4() {
            return bitFlag(4);
        }

        /**
         * Bit 5 has no named method, like several other gaps in the sequence; bitFlag reaches any
         * bit directly.
         */
        public static int flag6() {
            return bitFlag(6);
        }

        public static int flag7() {
            return bitFlag(7);
        }

        public static int flag9() {
            return bitFlag(9);
        }

        public static int flag11() {
            return bitFlag(11);
        }

        public static int flag20() {
            return bitFlag(20);
        }

        public static int flag21() {
            return bitFlag(21);
        }

        public static int flag24() {
            return bitFlag(24);
        }

        public static int flag25() {
            return bitFlag(25);
        }

        /**
         * Shifts 1 left by i, so i = 21 gives 2097152. For i = 31 the result is Integer.MIN_VALUE,
         * and Java uses only the low five bits of the shift count, so i = 32 gives 1 again.
         */
        public static int bitFlag(int i) {
            return 1 << i;
        }

        // Conversation update-mask bits by field (EConvUpdateMask order; 20 and up are chat settings).
        public static int maskAll() {
            // Bit 0, value 1: the same value that clone in KKConversationHolder writes when a
            // conversation's update mask is 0.
            return flag0();
        }

        public static int maskUnreadCount() {
            return flag1();
        }

        public static int maskLastMsgClientId() {
            return flag2();
        }

        public static int maskLastMsgSvrId() {
            return flag3();
        }

        public static int maskRemindType() {
            return flag4();
        }

        public static int maskUnreadSvrMsgId() {
            return flag6();
        }

        public static int maskUnreadClientOrder() {
            return flag7();
        }

        public static int maskMsgText() {
            return flag9();
        }

        public static int maskHadPlayed() {
            return flag11();
        }

        public static int maskStickTime() {
            return flag20();
        }

        public static int maskDraft() {
            return flag21();
        }

        public static int maskMsgNotifySetting() {
            return flag24();
        }

        public static int maskMsgSubscribeSetting() {
            return flag25();
        }
    }

    public enum SendScope {SendSrv, OnlyLocal, OnlyMemory}
}
