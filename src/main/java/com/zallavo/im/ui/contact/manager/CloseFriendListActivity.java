/*
 * Hosts the close-friend list in a CloseFriendListFragment and reloads it whenever something may
 * have changed. Reloads come from three sources: each resume, the first result of a
 * GetSeniorExecutiveInfo request for the signed-in uid, and each notice on the
 * "close_friend_change_notice" bus topic. Both streams are bound to the activity lifecycle and
 * deliver on the main thread, and their errors go to PrintErrorConsumer.
 */
package com.zallavo.im.ui.contact.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.contact.CloseFriendListFragment;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.auth.AuthService;

import app.cloud.service.CloudService;
import app.common.LoggingMapper;
import app.logging2.PrintErrorConsumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class CloseFriendListActivity extends BaseActivity {
    public static final String TAG = CloseFriendListActivity.class.getSimpleName();
    public CloseFriendListFragment listFragment;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CloseFriendListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int[] getFilterViews() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listFragment = new CloseFriendListFragment();
        setContentFragment(listFragment, null);
        setTitle(R.string.kk_manager_close_friend);


        // The request result is ignored and only triggers a reload. take(1) limits this to the
        // first result, and with no result within 30 seconds the timeout raises an error that goes
        // to the error consumer instead of a reload.
        KKClient.getService(CloudService.class).GetSeniorExecutiveInfo(KKClient.getService(AuthService.class).getUid())
                .timeout(30, TimeUnit.SECONDS)
                .take(1).compose(this.<KKResult>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<KKResult>() {
                    @Override
                    public void accept(KKResult result) throws Exception {
                        refreshData();
                    }
                }, new PrintErrorConsumer(TAG));

        // Each change notice reloads the whole list without reading the notice itself.
        MPBus.get().toObservable("close_friend_change_notice", KKResult.class)
                .compose(bindToLifecycle()).map(new LoggingMapper<>(TAG + " CLOSE_FRIEND_CHANGE_NOTICE "))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<KKResult>() {
            @Override
            public void accept(KKResult result) throws Exception {
                refreshData();
            }
        }, new PrintErrorConsumer(TAG));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate too, so the list loads at start and again on each return to the
        // screen.
        refreshData();
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    public void refreshData() {
        // Guards against a call before onCreate has created the fragment.
        if (listFragment != null) {
            listFragment.reload();
        }
    }
}
