package com.zallavo.sdk.api;

/**
 * @brief 日志等级
 */
public enum ELogLevel {
    /**
     * trace Level
     */
    LOG_LEVEL_TRACE,
    /**
     * debug Level
     */
    LOG_LEVEL_DEBUG,
    /**
     * info Level
     */
    LOG_LEVEL_INFO,
    /**
     * warn Level
     */
    LOG_LEVEL_WARN,
    /**
     * error Level
     */
    LOG_LEVEL_ERROR,
    /**
     * fatal Level
     */
    LOG_LEVEL_FATAL
}
