/*
 * Callbacks a chat screen implements so a ChatPresenter can push messages, history, search
 * results, pinned and stuck messages, group and app details, and state such as mute, notice,
 * loading and unread count into it. Through AttachableView it also receives that presenter and
 * supplies a lifecycle transformer.
 */
package app.ui.contract;

import com.zallavo.sdk.wrapper.KKListResult;
import com.zallavo.sdk.wrapper.misc.model.KKStickMsgInfo;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.webapp.AppConfig;
import com.zallavo.sdk.wrapper.webapp.KKAppInfo;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.presenter.ChatPresenter;

import java.util.List;

public interface ChatView extends AttachableView<ChatPresenter> {
    void appendMessages(List<IMMessage> list, boolean isRefreshCheck);

    void showHistoryMessages(List<IMMessage> messages, long sinceUid, int count);

    void setLoadingState(boolean enabled, boolean animate);

    void showAppConfig(long uid, AppConfig appConfig);

    void showSearchResults(List<IMMessage> result, String keyword);

    void showMemberCount(int memberCount);

    void showPinnedMessages(List<IMMessage> pinnedList);

    void showStickMessages(List<KKStickMsgInfo> stickMessages, boolean isSticked);

    void showGroupInfo(KKGroupInfo kkGroupInfo);

    void showAppInfo2(KKAppInfo kkAppInfo);

    void showTitle2(String title);

    void setMuted(boolean mute);

    void showNotice(String noticeContent, boolean isShowNotice);

    /**
     * The only query in this contract; every other member pushes data or state into the view.
     */
    boolean isMessageListEmpty();

    void scrollToBottom();

    void showListResult(KKListResult result);

    void showUnreadCount(int count);

    void showToast(String msg);

}
