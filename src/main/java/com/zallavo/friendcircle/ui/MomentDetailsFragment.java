/*
 * Reuses the feed fragment to show one moment. It keeps the parent's list, adapter and comment
 * handling but replaces the data hooks. readArguments runs before the parent's onCreateView, so
 * momentId and momentInfo are set when requestInitialData fires. The moment is first taken from
 * the intent or the database, then replaced by a network fetch. A not-found response or a delete
 * event opens a dialog that finishes the activity. Pull-to-refresh, load-more, notices and the
 * publish menu are turned off.
 */
package com.zallavo.friendcircle.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import com.quaralia.ccim.R;
import com.zallavo.friendcircle.model.MomentEventInfo;
import com.zallavo.friendcircle.model.MomentUpdateInfo;
import com.zallavo.friendcircle.model.MomentsInfo;
import com.zallavo.friendcircle.net.response.MomentDetailsResponse;

import app.circle.bridge.FriendCircleManager;
import app.common.AuthLogger;
import app.net.error.ErrorHelper;
import app.dialog2.DialogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class MomentDetailsFragment extends CircleFragment {

    // 通过声明成员变量的方式来保存 intent 数据
    public String momentId;
    public MomentsInfo momentInfo;

    /**
     * Reads the host activity's intent rather than fragment arguments; momentInfo is null when the
     * screen was started by id only.
     */
    public final void readArguments() {
        Intent intent = getActivity().getIntent();
        momentId = intent.getStringExtra("moment_id");
        momentInfo = (MomentsInfo) intent.getSerializableExtra("moment_info");
    }

    @Override
    public void onMomentUpdate(MomentUpdateInfo momentUpdateInfo) {
        if(momentUpdateInfo.isAddMomentInfo()){
            return;
        }
        if(momentUpdateInfo.isDeleteMomentInfo()){
            showNotFoundDialog();
        }else{
            super.onMomentUpdate(momentUpdateInfo);
        }
    }

    @Override
    public void onMomentEvent(MomentEventInfo momentEventInfo) {
        //ignored
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // hide menu item.
    }

    @Override
    public void requestInitialData() {
        if (momentInfo != null) {
            setMomentInfo(momentInfo);
            startRefreshing();
        } else {
            FriendCircleManager.getInstance().loadMomentFromDb(momentId)
                    .compose(this.<MomentsInfo>bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<MomentsInfo>() {
                        @Override public void accept(MomentsInfo momentsInfo) throws Exception {
                            showMomentDetailsFor(MomentDetailsFragment.this, momentsInfo);
                            startRefreshing();
                        }
                    }, new Consumer<Throwable>() {
                        @Override public void accept(Throwable throwable) throws Exception {
                            startRefreshing();
                        }
                    });
        }
    }

    @Override
    public void startRefreshing() {
        FriendCircleManager.getInstance().fetchMomentDetail(momentId)
                .compose(this.<MomentDetailsResponse>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MomentDetailsResponse>() {
                    @Override public void accept(MomentDetailsResponse momentDetailsResponse) {
                        showMomentDetailsFor(MomentDetailsFragment.this, momentDetailsResponse.getMomentsInfo());
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) throws Exception {
                        AuthLogger.errorWithThrowable("autoPullRefresh fail", throwable);
                        // 10009101: the moment no longer exists
                        if (throwable instanceof ErrorHelper.ResponseThrowable && ((ErrorHelper.ResponseThrowable) throwable).code == 10009101) {
                            showNotFoundDialogFor(MomentDetailsFragment.this);
                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        readArguments();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * A single moment gets no notice-driven refresh on resume.
     */
    @Override public void refreshNoticeIfNeeded() {}

    /**
     * Runs after onCreateView has wired up swipe refresh and load-more, and turns both off for
     * this screen.
     */
    @Override public void onStart() {
        super.onStart();
        refreshLayout.setEnabled(false);
        adapter.setEnableLoadMore(false);
    }

    private static void showMomentDetailsFor(MomentDetailsFragment fragment, MomentsInfo momentsInfo) {
        fragment.setMomentInfo(momentsInfo);
    }

    /**
     * Replaces the list with just this moment; null is ignored, so an empty lookup keeps whatever
     * is shown.
     */
    public final void setMomentInfo(MomentsInfo momentsInfo) {
        if (momentsInfo == null) {
            return;
        }
        moments.clear();
        moments.add(momentsInfo);
        adapter.notifyDataSetChanged();
    }

    private static void showNotFoundDialogFor(MomentDetailsFragment fragment) {
        fragment.showNotFoundDialog();
    }

    public AppCompatDialog notFoundDialog;
    /**
     * Created on first use and reused, so repeated not-found signals show at most one dialog; both
     * buttons finish the host activity.
     */
    public final void showNotFoundDialog() {
        if (notFoundDialog == null) {
            notFoundDialog = DialogUtils.showConfirmDialog(getActivity(), "", getString(R.string.fd_moment_not_exist), getContext().getString(R.string.confirm), getContext().getString(R.string.cancel), new DialogUtils.ClickCallback() {
                @Override
                public void onClick(DialogInterface dialog) {
                    getActivity().finish();
                }
            }, new DialogUtils.ClickCallback() {
                @Override
                public void onClick(DialogInterface dialog) {
                    getActivity().finish();
                }
            }, false);
        }
        if (!notFoundDialog.isShowing()) {
            notFoundDialog.show();
        }
    }
}
