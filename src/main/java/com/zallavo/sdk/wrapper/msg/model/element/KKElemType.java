/*
 * Names every element kind; the constant names are also the JSON keys that CommonElementParser
 * reads.
 */
package com.zallavo.sdk.wrapper.msg.model.element;

import android.text.TextUtils;

public enum KKElemType {
    unKnow,
    txt,
    img,
    audio,
    file,
    redPacket,
    tips,
    nameCard,
    attachment,
    link,
    reference,
    call,
    video,
    location,
    it_mix,
    rit_mix,
    combine,
    miniapp,
    secretLocal;

    /**
     * Matching is exact and case-sensitive on the name; a null or unmatched key returns unKnow.
     */
    public static KKElemType fromString(String jsonKey) {
        for (KKElemType value : KKElemType.values()) {
            if (TextUtils.equals(jsonKey, value.name())) {
                return value;
            }
        }
        return unKnow;
    }
}
