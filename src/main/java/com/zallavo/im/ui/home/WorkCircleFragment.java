/*
 * Adds to the moments fragment a link to its host activity, which must implement ContactListener.
 * Changes in the comment box are passed to that activity as a refresh or a data change. A
 * NotificationPresenter reports through the toast methods, and an info message of "moments"
 * scrolls the list to the top and refreshes it. The presenter is created and started in
 * onCreateView and stopped in onDestroy.
 */
package com.zallavo.im.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zallavo.friendcircle.widget.commentwidget.CommentBox;
import com.zallavo.im.ui.workcircle.CircleMomentFragment;

import app.main.presenter.ContactListener;
import app.presenter.NotificationPresenter;
import app.ui.contract.ToastView;

public class WorkCircleFragment extends CircleMomentFragment implements ToastView {

    /**
     * Created and started on the first onCreateView, and stopped in onDestroy.
     */
    public NotificationPresenter presenter4;

    @Override
    public void dispatchCommentBoxState(CommentBox controlWidget) {
        // The host cast below needs an attached activity, so without one the state change is
        // dropped.
        if (getActivity() == null) return;
        // A hidden comment box makes the host refresh; a showing box makes it report changed data.
        if (!controlWidget.isShowing()) {
            ((ContactListener) getActivity()).onRefresh();
        } else {
            ((ContactListener) getActivity()).onDataChanged();
        }
    }

    @Override
    public void showInfoToast(String s) {
        // Only the exact text "moments" has an effect; other info messages are ignored, and the
        // success and error methods do nothing.
        if (TextUtils.equals(s, "moments")) {
            scrollToTopAndRefresh();
        }
    }

    @Override
    public void showSuccessToast(String s) {
    }

    @Override
    public void showErrorToast(String s) {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The null check keeps one presenter per fragment when the view is created again.
        if (presenter4 == null) {
            presenter4 = new NotificationPresenter(this);
            presenter4.start();
        }
        // The check runs before the parent builds the view, so a host without ContactListener
        // fails here and not later in dispatchCommentBoxState.
        if (!(getContext() instanceof ContactListener))
            throw new IllegalStateException("  activity must implement IMainTab ");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter4 != null) presenter4.stop();
    }
}
