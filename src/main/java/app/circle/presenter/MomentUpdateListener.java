/*
 * Receives each MomentUpdateInfo; MomentsView inherits it so that presenters can route updates to
 * the screen.
 */
package app.circle.presenter;

import com.zallavo.friendcircle.model.MomentUpdateInfo;

public interface MomentUpdateListener {
    /**
     * 更新
     */
    void onMomentUpdate(MomentUpdateInfo info);
}
