/*
 * Enum of conversation properties that an update touches, with ALL first and a trailing COUNT
 * entry.
 */
package com.zallavo.sdk.api;

/**
 * 会话属性更新位
 *
 */
public enum EChatInfoUpdateMask {
    /**
     * 全部更新
     */
    ECHATINFOUPDATEMASKALL,
    /**
     * 更新草稿
     */
    ECHATINFOUPDATEMASKDRAFT,
    /**
     * 更新是否置顶
     */
    ECHATINFOUPDATEMASKISSTICKY,
    /**
     * 更新免打扰
     */
    ECHATINFOUPDATEMASKMUTENOTIFY,
    /**
     * 更新置顶时间
     */
    ECHATINFOUPDATEMASKSTICKYTIME,
    /**
     * 更新退订
     */
    ECHATINFOUPDATEMASKUNSUBSCRIBE,

    /**
     * Its ordinal is 6, which equals the number of entries before it, so it stays correct only
     * while it remains the last constant.
     */
    ECHATINFOUPDATEMASKCOUNT
}
