/*
 * Names two tip kinds: an unknown default and group tips.
 */
package com.zallavo.sdk.wrapper.msg.model.element;

public enum KKTipsType {
    Unknow,
    GroupTips
}
