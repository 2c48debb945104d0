package com.zallavo.sdk.wrapper.msg.model.element.input;

/**
 * 消息自定义属性 factory
 */

public class MsgAttachmentInputFactory {
}
