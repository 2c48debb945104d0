package im.message.presenter.helper;

import im.message.presenter.MessagePresenter;

/**
 * 消息列表的进程级状态。登出时清理，下一个登录的用户重新收到 IM 认证通知（3280）。
 */
public final class ImMessageHelper {
    private ImMessageHelper() {
    }

    public static void clear() {
        MessagePresenter.authSent = false;
    }
}
