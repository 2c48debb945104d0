/*
 * Contract for applying a ring setting described by a RingInfo.
 */
package com.zallavo.sdk.wrapper.ring;

import androidx.annotation.Keep;

import com.zallavo.sdk.wrapper.ring.model.RingInfo;

@Keep
public interface RingService {
    void settingRing(RingInfo info);
}
