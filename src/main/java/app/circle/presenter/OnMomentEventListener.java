/*
 * Callback receiving each MomentEventInfo that MomentEventSubscriber forwards.
 */
package app.circle.presenter;

import com.zallavo.friendcircle.model.MomentEventInfo;

public interface OnMomentEventListener {
    /**
     * 朋友圈事件回调
     */
    void onMomentEvent(MomentEventInfo info);
}
