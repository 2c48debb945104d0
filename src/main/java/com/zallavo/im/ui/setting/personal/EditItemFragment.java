/*
 * Shared base for the single-field profile editors. Subclasses call showLoading before a save. The
 * ChatView callbacks then report the outcome: showEmpty posts the edit_succeed message and
 * finishFs the host after 1.5 seconds, and finish2 posts the edit_failure message. Both callbacks
 * close the loading dialog and post an Item on RxBus. The presenter received through setPresenter
 * is stopped when the fragment is destroyed.
 */
package com.zallavo.im.ui.setting.personal;

import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseFragment;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.bus.Item;
import app.bus.RxBus;
import app.presenter.Lifecycle2;
import app.chat.view.ChatView;
import app.chat.view.GroupMembersView;
import app.dialog2.DialogUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public abstract class EditItemFragment extends BaseFragment implements ChatView {
    public GroupMembersView presenter;
    /**
     * Captured once when the fragment instance is created; subclasses send its uid along with each
     * save.
     */
    public final KKUserInfo selfUserInfo = KKClient.getService(UserService.class).getSelfUserInfo();


    /**
     * Uses TextUtils.equals, so two nulls count as unchanged, but null against "" counts as
     * changed.
     */
    public boolean isChanged(CharSequence origin, CharSequence after) {
        if (TextUtils.equals(after, origin)) {
            return false;
        } else {
            return true;
        }
    }

    public void showLoading() {
        showLoadingDialog(getString(R.string.editting), true, false);
    }

    public void dismissLoading() {
        hideLoading();
    }

    /**
     * 延迟指定毫秒后关闭当前页面
     *
     * @param time
     */
    public final void finishDelayed(long time) {
        // bindToLifecycle ties the delayed emission to the fragment's lifecycle, and the activity
        // is finished only if the fragment still has one when the delay ends. Errors are dropped
        // by the empty handler.
        Observable.just(0).compose(this.bindToLifecycle()).delay(time, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @Override
    public void setPresenter(Lifecycle2 presenter) {
        // The cast throws ClassCastException for any presenter that is not a GroupMembersView.
        this.presenter = (GroupMembersView) presenter;
    }

    public void showError(int err, String msg) {
        dismissLoading();
        // Falls back to the generic format-error text when no message is given; err is not used.
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.kk_format_error);
        }
        DialogUtils.showConfirmDialog(getContext(),
                null, msg, getString(R.string.ok), null, null, null, true).show();
    }

    @Override
    public void showEmpty() {
        dismissLoading();
        // The success item carries -1 and priority 3000, while finish2 uses -2 and 4000, so
        // subscribers can tell the two outcomes apart.
        Item item = new Item(getString(R.string.edit_succeed), -1);
        item.setPriority(3000);
        RxBus.getInstance().post(item);

        finishDelayed(1500L);//1.5秒后推出当前页面
    }

    @Override
    public void finish2() {
        dismissLoading();
        Item item = new Item(getString(R.string.edit_failure), -2);
        item.setPriority(4000);
        RxBus.getInstance().post(item);
    }


    @Override
    public void onDestroy() {
        // Stops the presenter before the base teardown; it is still null if setPresenter was never
        // called.
        if (presenter != null) {
            presenter.stop();
        }
        super.onDestroy();
    }
}
