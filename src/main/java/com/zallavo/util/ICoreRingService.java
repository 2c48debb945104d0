package com.zallavo.util;

import app.kit.core.service.ServiceName;

/**
 * Uses the same service name as CoreRingServiceImpl.
 */
@ServiceName("CoreRingServiceImpl")
public interface ICoreRingService {

    /**
     * 切换声音模式
     *
     * @param cyc 听筒 true
     */
    void setMediaPlayerMode(boolean cyc);

    /**
     * 震动
     *
     * @param cyc true 循环震动
     */
    void vibrate(boolean cyc);

    /**
     * 播放对方正忙声音
     */
    void ringDo(boolean loop);

    /**
     * CoreRingServiceImpl passes these flags to AlertManager unchanged.
     */
    boolean isIncallRing();
    void stopIncallRing(boolean devStop);
    void playCallRing(boolean forward, boolean talking, boolean vibrate);

    void playInHeadset();
}
