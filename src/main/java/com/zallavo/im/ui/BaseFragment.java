/*
 * Base fragment that caches the current user's cid, uid and cloud id from the SDK at creation. It
 * offers three ways to close its host activity: immediately, after a delay, or after an error
 * dialog is confirmed. showErrorAndFinish funnels into finishAfter, which runs on the main thread
 * and is bound to the fragment's lifecycle.
 */
package com.zallavo.im.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.view.kitActivity.KitBaseFragment;

import app.lifecycle.BaseView;
import app.cloud.service.CloudService;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class BaseFragment extends KitBaseFragment implements BaseView {
    public long mCid;
    public long mUid;
    public int mSelfCloudId;

    @Override
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void finishAfter(int millsSeconds) {
        // observeOn moves the finish call to the main thread. bindToLifecycle disposes the timer
        // when the fragment's lifecycle ends, so a pending finish is dropped if the fragment goes
        // away first.
        Observable.timer(millsSeconds, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                getActivity().finish();
            }
        });
    }

    @Override
    public boolean isFinishing() {
        // Reports the kit fragment's own finished flag rather than the host activity's state.
        return this.isFinish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCid = KKClient.getService(AuthService.class).getCid();
        mUid = KKClient.getService(AuthService.class).getUid();
        mSelfCloudId = KKClient.getService(CloudService.class).getCloudId();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void showErrorAndFinish(String errMsg) {
        // With no attached context there is nothing to show the dialog on, so the call does
        // nothing.
        if(getContext() == null) {
            return;
        }
        // The dialog is not cancelable, so OK is the only way out; it closes the activity through
        // finishAfter(0).
        new AlertDialog.Builder(getContext()).setTitle(errMsg).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finishAfter(0);
            }
        }).setCancelable(false).show();
    }

}
