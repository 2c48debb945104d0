/*
 * Integer codes for group settings, with each kind held as public static final constants in its
 * own nested class. Nothing here converts or checks values, so an int field meant for one of these
 * codes accepts any number. Values overlap between kinds: 105 is both GROUP_JOIN_TYPE_INVITE and
 * GROUP_TYPE_INTERNAL, and every class has a 0 code. A bare int is therefore only meaningful
 * together with the setting it belongs to. The user-type codes are not in rank order (host 104,
 * manager 109, normal member 110), so compare them for equality rather than with < or >.
 */
package com.zallavo.webSdk.group.model;

import androidx.annotation.Keep;

@Keep
public class GroupSettingConfig {

    /**
     * 群历史记录类型
     */
    public static class GroupHistoryMsgSetting {
        /**
         * 隐藏群历史记录
         */
        public static final int HISTORY_MSG_SETTING_HIDE = 0;
        /**
         * 显示群历史记录
         */
        public static final int HISTORY_MSG_SETTING_SHOW = 1;
    }

    /**
     * 群邀请设置类型
     */
    public static class GroupInviteSetting {
        /**
         * 所有群成员可邀请
         */
        public static final int GROUP_INVITE_ALL = 0;
        /**
         * 管理员可邀请
         */
        public static final int GROUP_INVITE_MANAGER = 1;
        /**
         * 仅群主可邀请
         */
        public static final int GROUP_INVITE_HOST_ONLY = 2;
    }

    /**
     * 群唯一标识类型加入群的类型
     */
    public static class GroupJoinType {
        /**
         * 未知
         */
        public static final int GROUP_JOIN_TYPE_UNKNOWN = 0;
        /**
         * 通过邀请
         */
        public static final int GROUP_JOIN_TYPE_INVITE = 105;
        /**
         * 通过链接
         */
        public static final int GROUP_JOIN_TYPE_URL = 117;
    }

    /**
     * 群唯一标识类型
     */
    public static class GroupType {
        /**
         * 未知
         */
        public static final int GROUP_TYPE_UNKNOW = 0;
        /**
         * 内部，同创建群组
         */
        public static final int GROUP_TYPE_INTERNAL = 105;
        /**
         * 外部，同创建企业群
         */
        public static final int GROUP_TYPE_EXTERNAL = 101;
        /**
         * 部门群
         */
        public static final int GROUP_TYPE_DEPARTMENT = 100;
    }

    /**
     * 用户在当前群内的权限
     */
    public static class GroupUserType {
        /**
         * 未知
         */
        public static final int GROUP_USER_TYPE_UNKNOWN = 0;
        /**
         * 群主
         */
        public static final int GROUP_USER_TYPE_HOST = 104;
        /**
         * 普通成员
         */
        public static final int GROUP_USER_TYPE_NORMAL = 110;
        /**
         * 管理员
         */
        public static final int GROUP_USER_TYPE_MANAGER = 109;
    }

    /**
     * Codes run from 0 to 3 with no gaps, one step more than GroupInviteSetting has.
     */
    public static class GroupValidateSetting {
        //(0:不需要;1:需要;2:管理员需要;3:仅群主);
        public static final int kGroupValidate_None = 0;
        public static final int kGroupValidate_NeedValidate = 1;
        public static final int kGroupValidate_Manager = 2;
        public static final int kGroupValidate_HostOnly = 3;
    }

    /**
     * 聊天消息的设置
     */
    public static class MsgSettingType {
        /**
         * 正常
         */
        public static final int MSG_SETTING_TYPE_NORMAL = 0;
        /**
         * 消息免打扰
         */
        public static final int MSG_SETTING_TYPE_NO_DISTURBING = 1;
    }

    /**
     * 聊天置顶类型
     */
    public static class StickySettingType {
        /**
         * Follows the same 0 for off, 1 for on pattern as MsgSettingType.
         */
        public static final int STICKY_SETTING_TYPE_NORMAL = 0;
        public static final int STICKY_SETTING_TYPE_STICKIED = 1;
    }
}
