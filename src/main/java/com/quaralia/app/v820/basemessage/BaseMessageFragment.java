package com.quaralia.app.v820.basemessage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.v820.basemessage.bean.BaseMessageBean;
import com.quaralia.ui.baseactivity.FrmBaseFragment;

import app.event.AppEvent;
import im.message.presenter.MessagePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Base of the message-centre list fragments. It owns the {@link MessagePresenter} (mode from
 * {@link #getPageType()}: 0 common messages only, 1 IM only, other values both), hands the app's
 * events to it, and turns the presenter's calls into the hooks a page draws with:
 * setMessages -> {@link #onMessageListLoaded}, showImState -> {@link #onStateChanged},
 * showDeviceState -> {@link #onDeviceLoginState}, finishLoading -> {@link #finishRefresh}.
 */
public abstract class BaseMessageFragment extends FrmBaseFragment {

    @Nullable
    private MessagePresenter presenter;

    /**
     * The presenter's mode; see the class comment.
     */
    public int getPageType() {
        return 3;
    }

    @Nullable
    public MessagePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (presenter == null) {
            // Mask 8: fromLogin comes from the "fromlogin" extra of the activity's intent.
            presenter = new MessagePresenter(getPageType(), pageControl, this, 0, 8, null);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.loginIfNeeded();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(@NonNull AppEvent event) {
        if (presenter != null) {
            presenter.onEvent(event);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.dispose();
        }
        super.onDestroy();
    }

    public final void setMessages(@Nullable ArrayList<BaseMessageBean> messages) {
        onMessageListLoaded(messages);
    }

    public final void finishLoading() {
        finishRefresh();
    }

    /**
     * IM state: 0 logging in, 1 logged in, 2 login failed (msg is "code message"), 4 kicked off.
     */
    public final void showImState(int state, @NonNull String msg) {
        onStateChanged(state, msg);
    }

    public final void showDeviceState(@NonNull String state, @NonNull String device, @NonNull String mutmobilenoti) {
        onDeviceLoginState(state, device, mutmobilenoti);
    }

    /**
     * Ends a pull-to-refresh or load; pages that show more end their own indicator too.
     */
    public void finishRefresh() {
        hideLoading();
    }

    /**
     * Double tap on the message tab: brings the next row with unread messages into view. A page
     * that keeps no list of its own (the custom centre sorts its rows into its adapter) stays as it is.
     */
    public void locateUnreadMessage() {
    }

    public abstract void onMessageListLoaded(@Nullable ArrayList<BaseMessageBean> list);

    public abstract void onStateChanged(int state, @NonNull String msg);

    public abstract void onDeviceLoginState(@NonNull String state, @NonNull String device, @NonNull String mutmobilenoti);
}
