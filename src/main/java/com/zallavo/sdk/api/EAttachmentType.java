package com.zallavo.sdk.api;

/**
 * @brief 消息附件类型
 */
public enum EAttachmentType {
    /**
     * 图片
     */
    EIMG,

    /**
     * 语音
     */
    EAUDIO,

    /**
     * 视频
     */
    EVIDEO,

    /**
     * 文件
     */
    EFILE
}
