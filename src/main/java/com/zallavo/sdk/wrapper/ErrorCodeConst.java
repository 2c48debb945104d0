/*
 * Holds the integer error codes that results are compared against, along with three
 * verification-type values. The codes fall into separate ranges: 0 and small negative numbers for
 * common and local failures, a few small positive numbers, and eight-digit codes whose leading
 * digits group related errors. Examples are 10005xxx for groups, 10008xxx for licenses and
 * 10021xxx for cross-cloud chats. All are compile-time constants, so their values are copied into
 * calling code at compile time, and changing one here means rebuilding the callers.
 */
package com.zallavo.sdk.wrapper;

import androidx.annotation.Keep;

/**
 * 错误码
 */
@Keep
public class ErrorCodeConst {

    /**
     * 验证类型未知
     */
    public static final int eVerifyTypeNone = 0;
    /**
     * 验证类型为邮箱
     */
    public static final int eVerifyTypeEmail = 1;

    /**
     * 验证类型为手机
     */
    public static final int eVerifyTypeMobile = 2;

    /**
     * The group-chat block is declared in ascending order of value, unlike most of the rest of the
     * class.
     */
    public static final int eErrGroup = 10005001;              /* 群组不存在 */
    public static final int eErrGroupHost = 10005002;          /* 群组主不存在 */
    public static final int eErrGroupManage = 10005003;        /* 群组管理员不存在 */
    public static final int eErrGroupMember = 10005004;        /* 群组成员不存在 */
    public static final int eErrGroupHostLeave = 10005005;     /* 群组主不允许退出 */
    public static final int eErrGroupMemberCount = 10005006;   /* 本群成员已满 */
    public static final int eErrGroupManageCount = 10005007;   /* 本群管理员已满 */
    public static final int eErrGroupVerify = 10005008;        /* 群组是否验证 */
    public static final int eErrNeedManageVerify = 10005009;   /* 本群成员加入开启管理员验证 */
    public static final int eErrGroupNameIsLarge = 10005010;   /* 名称字数过长 */
    public static final int eErrGroupNoticeIsLarge = 10005011; /* 公告字数过长 */
    public static final int eErrAlreadyInGroup = 10005012;     /* 客户端本地没有数据时候, 再次请求加群, 服务器返回已经在群了 */
    public static final int eErrInviteGroupMember = 10005014;     /* 该用户不是你的好友不能邀请 */
    public static final int eErrWaitSeniorExecutorAgree = 10005016;/* 群需要上司审批, 目前在等上司的批复 */
    public static final int eErrorNotAdministrator = 10005018; /* 非群管理员 */
    /**
     * These small positive codes, together with 125, 200 and 211 further down, sit outside the
     * eight-digit ranges, so a range check on large values alone will not catch them.
     */
    public static final int eErrGroupUnChange = 99; /* 待修改数据与已存在的数据相同 */
    public static final int eErrGroupMemberUnChange = 169; /* 群成员内容未发生变化,相同的邀请请求 */
    public static final int eErrTokenInvalid = 125;           /* token 不存在的, 失效的 */
    public static final int eErrTokenInvalid_CORP_STOP_USING = 200;
    public static final int eError_CORP_STOP_USING = 10000100;
    /**
     * These codes carry no meaning beyond their value here; the number itself is what callers
     * compare against, so keep it unchanged.
     */
    public static final int eError10010000 = 10010000;
    public static final int eError10010001 = 10010001;
    public static final int eError10010002 = 10010002;
    public static final int eError10010003 = 10010003;
    public static final int eError10010004 = 10010004;
    public static final int eError10010009 = 10010009;
    public static final int eError10010020 = 10010020;
    public static final int eError10010021 = 10010021;
    public static final int eError10010022 = 10010022;
    public static final int eError10010025 = 10010025;
    public static final int eError10010023 = 10010023;      /* below are import or sync related */
    public static final int eError10010024 = 10010024;
    public static final int eError10010027 = 10010027;
    public static final int eError10010032 = 10010032;
    public static final int eError10010038 = 10010038;
    public static final int eError10010039 = 10010039;
    public static final int eError10010046 = 10010046;
    /**
     * The login and verification codes in 10000xxx are not declared in numeric order; 10000023
     * comes before 10000022, for example. Check a new value against the whole class rather than
     * its neighbours.
     */
    public static final int eErrorLoginAccountNotExist = 10000015;//账号不存在
    public static final int eErrorLoginErrorPwdErr = 10000016;//密码错误
    public static final int eErrorTokenExpired = 10000017;//token过期
    public static final int eErrorNewDevice = 10000023;//新设备登录需要验证
    public static final int eErrorWithoutPermission = 10000022;
    public static final int eErrorVerifyCodeTimeOut = 10000024;
    public static final int eErrorEmptyMobile = 10000028;
    public static final int eErrorEmptyEmail = 10000026;
    public static final int eErrorDiskUsageLimit = 10001100;        /* 用户网盘空间已越过允许的最大值 */
    public static final int eErrorAllAdmin = 13001103;        /* 清晰群组的所有管理员 */
    public static final int eErrorNotAdmin = 13001101;        /* 只有创建者能够执行群设置, 设置其他管理员 */
    public static final int eErrorContainAdmin = 13001102;    /* 群里面不包含该管理员,不能移除, 只有群创建者才能操作 */


    /* common error 通用的错误码 */
    public static final int COMMON_ERR_SUCCESS = 0;
    /**
     * Common result codes run from 0 for success down to -7. 0 is also eVerifyTypeNone, so the two
     * cannot both be case labels in one switch, and which meaning applies depends on where the
     * value came from.
     */
    public static final int COMMON_ERR_FAIL = -1;
    public static final int COMMON_ERR_TIMEOUT = -2;
    public static final int COMMON_ERR_PACK_TIMEOUT = -3;
    public static final int COMMON_ERR_CANCELED = -4;
    public static final int COMMON_ERR_STARTED = -5;
    public static final int COMMON_ERR_NOT_EXIST = -6;
    public static final int COMMON_ERR_INVALID_PARAM = -7;

    /**
     * The negative codes continue after COMMON_ERR_INVALID_PARAM from -8 downward and stay apart
     * from the positive ranges.
     */
    public static final int eErrConnFailed = -8;
    public static final int eErrDisconnection = -9;
    public static final int eErrInvalidCid = -10;
    public static final int eErrInvalidUid = -11;
    public static final int eErrHttpFailed = -12;
    public static final int eErrAccessFileFailed = -14;                /* 文件读取失败 */
    public static final int eErrNeedInitPwd = -16;                /* 该账号需要修改密码才能登录 */
    public static final int eErrPauseHttpTrans = -17;                /* http暂停 */
    public static final int eErrNeedResetPwd = -18;                /* 修改密码过期，需要重新修改 */
    public static final int eErrLocalDiskFull = -19;                /* 本地磁盘已满 */
    public static final int eErrSrvDiskFull = -21;                /* 磁盘已满 */

    /**
     * 无效的key
     */
    public static final int eErrorInvalidKey = 10009201;

    public static final int eErrExtDisable = 10009323;                /* 开关关闭,接口不可用 */
    public static final int eErrorWaitUserAgree = 10009322;               /* 提示等管理同意 */

    public static final int eError10010037 = 10010037;
    /**
     * Shares its name stem with eErrorLicenseLocked but has the value 211 rather than 10008017, so
     * the two are not interchangeable.
     */
    public static final int eErrLicenseLocked = 211;
    /* 邮件发送失败 */
    public static final int eErrorEmailSendFail = 10009202;
    /* 邮件发送过于频繁 */
    public static final int eErrorEmailSendFrequent = 10009203;
    /* 邮件发送超出限制 */
    public static final int eErrorEmailSendOutLimit = 10009204;

    /**
     * 版本过低，提示“当前已经是最新版本”
     */
    public static final int eErrorClientVersionLatest = 10002007;


    /**
     * 密码重复
     */
    public static final int eErrorPwdRecur = 10002009;

    /**
     * 第一个密码重复
     */
    public static final int eErrorPwdFirstRecur = 10002010;

    /**
     * 第二个密码重复
     */
    public static final int eErrorPwdSecondRecur = 10002011;

    /**
     * 密码过于简单
     */
    public static final int eErrorPasswordTooSimple = 10002012;

    /**
     * 当前版本已是最新版本
     */
    public static final int eErrorClientVersionLatest2 = 10002008;

    /**
     * Lies in the 13004xxx range, separate from the 13001xxx administrator codes and the 13005xxx
     * message-pinning code.
     */
    public static final int CLOSE_FRIEND_AMOUNT_OVER_LIMIT = 13004001;

    /**
     * 密码重置错误
     */
    public static final int eResetPasswordCountTooMuch = 10002014;

    /**
     * 密码校验错误
     */
    public static final int eVerifyPasswordCountTooMuch = 10002013;

    /**
     * 授权账户不匹配
     */
    public static final int eErrorLicenseAccountAismatch = 10008012;
    /** 组内指定置顶数量超出上限	MAX_TOP_COUNT_IN_GROUP */
    public static final int CHAT_MSG_STICK_TOP_FORBIDDEN = 13005001;
    /**
     * 授权未查找到
     */
    public static final int eErrorLicenseNotFind = 10008011;
    public static final int eErrorLicenseUnfilledMailbox = 10008013;
    /**
     * 邮件发送失败
     */
    public static final int eErrorLicenseSendFail = 10008015;
    /**
     * 硬件更换
     */
    public static final int eErrorLicenseFingerprintMismatch = 10008016;
    /**
     * 授权锁定
     */
    public static final int eErrorLicenseLocked = 10008017;
    /**
     * These license codes, 10008005 and 10008006, sit below the 10008011 to 10008017 license codes
     * declared above them.
     */
    public static final int eErrorLicenseExpired = 10008005;
    public static final int eErrorLicenseInvalid = 10008006;
    /**
     * Its value is in the same 10000xxx range as the login codes, although it is declared away
     * from them.
     */
    public static final int eErrWebInternal = 10000002;
    public static final int eErrorEmptyEnterpriseEmail = 10003035;
    public static final int eError10010019 = 10010019;
    /**
     * 该回复id不存在
     */
    public static final int WEB_ERR_REMINDER_ID_NOT_EXIST = 10003204;
    public static final int eErrorVerifyCode = 10000006;
    public static final int eCannotSendExecutable = 10001026;
    /**
     * // 不允许跨云创建群聊
     */
    public static final int eNotCreateCrossCloudPerm = 10021001;
    /**
     * // 不是跨云共享组成员
     */
    public static final int eNotCrossCloudSharedMember = 10021002;
    /**
     * // 跨云共享群组文件转认失败
     */
    public static final int eNoFilePermissionInCrossCloud = 10021004;
    /**
     * // 不允许发送 群组/个人 聊天记录
     */
    public static final int eNotSendChatHistoryInCrossCloud = 10021005;
    /**
     * 跨云对话已被关闭, 执行某些操作被拦截
     */
    public static final int eConvCloudRemoved = 10021011;
    /**
     * //跨云邀请失败
     */
    public static final int eConvCloudNoInvitePermission = 10021022;
    /**
     * // 对方拒绝了跨云通信
     */
    public static final int eConvInFreeze = 10021003;
    /**
     * // 禁止群聊创建
     */
    public static final int eErrorGroupChatForbidden = 12000003;
    /**
     * Both values are in the 10000xxx login range; locked (10000031) and disabled (10000021) are
     * distinct results that a login handler can tell apart.
     */
    public static final int eErrorAccountLocked = 10000031;
    public static final int eErrorLoginErrorAccountDisabled = 10000021;
}
