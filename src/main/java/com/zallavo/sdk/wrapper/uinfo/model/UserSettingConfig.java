/*
 * Groups constants: ShowMask holds the JSON keys that KKUserSetting reads, while UserStatus and
 * eContactStatus hold numeric status codes.
 */
package com.zallavo.sdk.wrapper.uinfo.model;

public class UserSettingConfig {

    /**
     * Changing a key here changes which JSON field KKUserSetting reads for that switch.
     */
    public class ShowMask {
        public static final String MOBILE = "mobile";
        public static final String TEL = "tel";
        public static final String POST = "post";
        public static final String EMAIL = "email";
        public static final String ADDR = "addr";
        public static final String STAFF_ID = "staff_id";
    }

    public class UserStatus {
        public static final int USER_STOP_USING = 0;// 已停用
        public static final int USER_IS_NOTEXIST = 10000;// 不存在
        public static final int CLUSTER_DISCONNECTED = 10001;// 集群连接中断
        public static final int NORMAL = 1;// 正常状态
    }

    /**
     * The values are not consecutive: 0 to 2, then 100 and 101.
     */
    public class eContactStatus {
        public static final int eContactStatusContacts = 0;
        public static final int eContactStatusWaitOtherAgree = 1;
        public static final int eContactStatusWaitMeAgree = 2;
        public static final int eContactStatusInternalMember = 100;
        public static final int eContactStatusExternalMember = 101;
    }
}
