package app.circle.bridge.listener;

import android.view.View;

/**
 * 点击头像或者名字的回调
 *
 */
public interface ProfileClickListener {

    /**
     * 点击头像事件，比如弹出个人信息窗口等
     *
     * @param view 当前点击的控件
     */
    void onProfileClick(View view, long uid, String name);
}
