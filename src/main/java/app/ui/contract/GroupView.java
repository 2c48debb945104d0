/*
 * Callbacks for a view showing a list of items of type T plus group details, chat info, loading
 * state, edit mode and errors; getContext is its only member returning a value.
 */
package app.ui.contract;

import android.content.Context;

import com.zallavo.sdk.wrapper.msg.model.KKChatInfo;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import java.util.List;

public interface GroupView<T> {
    void showItems(List<T> items);

    Context getContext();

    void showLoading();

    void hideLoading();

    void onRefresh();

    void setEditable(boolean edit);

    void setStatus(boolean status, int period);

    void showGroupInfo(KKGroupInfo groupInfo);

    void showGroupDetail(KKGroupInfo groupInfo);

    void showChatInfo(KKChatInfo kkChatInfo);

    void showGroupMembers(KKGroupInfo groupInfo);

    void showErrorMessage(int uid, String errorMsg);
}
