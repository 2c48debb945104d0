/*
 * Enum of group properties an update can cover, from ALL through name, nickname, announcement,
 * limits, settings, icon and member count, ending in COUNT. The constants are ordinary enum values
 * with ordinals 0 to 11, and nothing here gives them bit values.
 */
package com.zallavo.sdk.api;

/**
 * @brief 群属性位掩码
 */
public enum EGroupInfoUpdateMask {
    /**
     * 全部更新
     */
    EGROUPINFOUPDATEMASKALL,

    /**
     * 更新群名称
     */
    EGROUPINFOUPDATEMASKGROUPNAME,

    /**
     * 更新群昵称
     */
    EGROUPINFOUPDATEMASKGROUPNICKNAME,

    /**
     * 更新群公告
     */
    EGROUPINFOUPDATEMASKANNOUNCEMENT,

    /**
     * 更新群人数限制
     */
    EGROUPINFOUPDATEMASKMEMBERNUMLIMIT,

    /**
     * 更新群历史权限
     */
    EGROUPINFOUPDATEMASKHISTORYSETTING,

    /**
     * 更新群邀请设置
     */
    EGROUPINFOUPDATEMASKINVITESETTING,

    /**
     * 更新群验证设置
     */
    EGROUPINFOUPDATEMASKVALIDATESETTING,

    /**
     * 更新群置顶限制
     */
    EGROUPINFOUPDATEMASKSTICKLIMIT,

    /**
     * 更新群头像
     */
    EGROUPINFOUPDATEMASKICON,

    /**
     * 更新群人数
     */
    EGROUPINFOUPDATEMASKMEMBERCOUNT,

    /**
     * Its ordinal is 11, equal to the number of entries above it, which holds only while it stays
     * the last constant.
     */
    EGROUPINFOUPDATEMASKCOUNT
}
