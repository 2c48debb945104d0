/*
 * Lists the audio formats KKAudioElement can carry; amr is the only one.
 */
package com.zallavo.sdk.wrapper.msg.model.element;

public enum KKAudioFmtEnum {
    amr,
}
