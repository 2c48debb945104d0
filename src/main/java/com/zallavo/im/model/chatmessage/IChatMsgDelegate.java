/*
 * What a chat screen offers to message models such as FileMessage and ForceMessage. Beyond
 * BaseView's context, lifecycle binding and loading dialogs, it exposes the input delegate and
 * lookups between data positions, visible views, messages and client ids. It also gives a recycled
 * view pool per view type, multi-select and frozen-conversation state, keyboard height updates and
 * list scrolling. Messages call back into it to show dialogs, launch screens with its context and
 * refresh the list.
 */
package com.zallavo.im.model.chatmessage;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.trello.rxlifecycle2.LifecycleTransformer;

import app.lifecycle.BaseView;

import io.reactivex.Observable;

public interface IChatMsgDelegate extends BaseView {
    @Override
    <T> LifecycleTransformer<T> bindToLifecycle();

    boolean canStickTop();

    @Override
    void finish();

    void freezeConversation();

    FragmentManager getChatFragmentManager();

    @Override
    Context getContext();

    IChatInputDelegate getIChatInputDelegate();

    View getListVisbleViewByDataPositon(int position);

    long getLocationMsgId();

    Message getMessageByDataPositon(int position);

    int getMessagePositionByClientId(long clientId);

    RecyclerView.RecycledViewPool getRecyclerPool(int viewType);

    @Override
    void hideLoading();

    boolean isCrossCloud();

    @Override
    boolean isFinishing();

    boolean isGroupManager();

    boolean isInFrozen();

    boolean isMultSelectedMode();

    Observable<Integer> observerKeyboardHeight();

    void onMsgSelectChange(Message message);

    void refresh();

    void setMultSelectedMode(boolean multSelectedMode);

    @Override
    void showLoading(boolean cancelable);

    @Override
    void showLoadingDialog(CharSequence text, boolean cancelable, boolean cancelOnTouchOutside);

    @Override
    void showMessage(int type, String message);

    void smoothScrollByList(int dx, int dy);
}
