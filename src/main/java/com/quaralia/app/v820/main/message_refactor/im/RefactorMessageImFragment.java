/*
 * Shows the IM tab of the message center by wrapping the shared item layout in a pull-to-refresh
 * container and driving a status row and a multi-PC row from IM callbacks. initData creates the
 * refresh layout, the loading animation and the status binding, and initView and every status
 * method read them, so initData must have run first. onImStatusChanged switches the status row
 * between hidden, a tappable error and, through retryLogin, a spinning reconnect state, and also
 * rewrites the IM tab title in the parent RefactorMessageCenterFragment. onPcStatusChanged shows
 * or hides the multi-PC row, and tapping that row starts a PC logout through the router.
 */
package com.quaralia.app.v820.main.message_refactor.im;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.quaralia.app.R;
import com.quaralia.app.databinding.MessageStatusBinding;
import com.quaralia.app.databinding.RefactorMessageItemBinding;
import app.ui.style.ImManager;
import im.message.presenter.MessagePresenter;
import app.popup.state.PanelConfig;
import com.quaralia.app.v820.main.message_refactor.RefactorMessageCenterFragment;
import com.quaralia.app.v820.main.message_refactor.RefactorMessageItemFragment;
import app.log.LogFormatter;
import app.log.LogTags;
import app.net.api.ApiCallback;
import com.quaralia.pagerouter.annotation.Route;
import app.router2.Router;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;
import com.google.gson.JsonObject;
import com.zallavo.im.ui.ztc.view.MessageZTCTipsView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Route(path = "/fragment/refactor_msg_im")
public class RefactorMessageImFragment extends RefactorMessageItemFragment {

    /**
     * Null until initData loads it, so showLoading2 needs initData to have run first.
     */
    @Nullable
    public Animation loadingAnimation;

    @Nullable
    public final Animation getLoadingAnimation() {
        return loadingAnimation;
    }

    public CustomRefreshLayout getCustomRefreshLayout() {
        return customRefreshLayout;
    }

    public void setCustomRefreshLayout(@NotNull CustomRefreshLayout customRefreshLayout) {
        this.customRefreshLayout = customRefreshLayout;
    }

    /**
     * Set once in initData; the pull callback reads it through the getter to end the spinner.
     */
    public CustomRefreshLayout customRefreshLayout;

    public MessageStatusBinding getMessageStatusBinding() {
        return messageStatusBinding;
    }

    public void setMessageStatusBinding(@NotNull MessageStatusBinding messageStatusBinding) {
        this.messageStatusBinding = messageStatusBinding;
    }

    /**
     * Bound onto the root of the item layout, so the status and multi-PC rows are views inside
     * that same inflated layout.
     */
    public MessageStatusBinding messageStatusBinding;

    @SuppressLint("AutoDispose")
    @Override
    public void initData() {
        setBinding(RefactorMessageItemBinding.inflate(getLayoutInflater()));
        CustomRefreshLayout refreshLayout = new CustomRefreshLayout(getContext());
        refreshLayout.setBackgroundResource(R.color.base_bg);
        refreshLayout.addView(getBinding().getRoot(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A pull asks the parent to refresh its notice list, then closes the spinner after a fixed
        // one-second delay rather than on any signal from the parent.
        refreshLayout.setOnRefreshListener(refresh -> {
            // The map runs on the main thread because the subscribeOn nearest the source is the
            // one that applies; delay then waits one second off the main thread and observeOn
            // brings finishRefresh back to it.
            Disposable disposable = Observable.just(1)
                    .map(pull -> {
                        Fragment parentFragment = getParentFragment();
                        if (parentFragment instanceof RefactorMessageCenterFragment) {
                            ((RefactorMessageCenterFragment) parentFragment).refreshNoticeList();
                        }
                        return Unit.INSTANCE;
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .delay(1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(unit -> {
                        getCustomRefreshLayout().finishRefresh();
                    }, throwable -> {
                        timber.log.Timber.tag(LogTags.getTag()).e(LogFormatter.INSTANCE.format(throwable.getMessage()));
                    });
            // Kept in the composite so the pending delay is disposed together with the fragment's
            // other subscriptions.
            getCompositeDisposable().add(disposable);
        });
        setCustomRefreshLayout(refreshLayout);
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.frm_loading_animation);
        // Must come after setBinding, since it binds the status views from the root that was just
        // inflated.
        setMessageStatusBinding(MessageStatusBinding.bind(getBinding().getRoot()));
        setLayout(getCustomRefreshLayout());
    }


    @Override
    public void initView() {
        super.initView();
        // Starts out not clickable; only the error state in onImStatusChanged enables it, and each
        // tap disables it again, so one error allows one retry.
        getMessageStatusBinding().layoutStatus.setClickable(false);
        getMessageStatusBinding().layoutStatus.setOnClickListener(v -> {
            getMessageStatusBinding().layoutStatus.setClickable(false);
            retryLogin();
        });

        getMessageStatusBinding().layoutMultiPc.setOnClickListener(v -> {
            logoutPc();
        });
        // The IM module's tips bar (online status, @me, follow, deal-later) sits above the chats.
        MessageZTCTipsView tips = new MessageZTCTipsView(getContext());
        // Inserting at the recycler view's current index pushes the list down and places the tips
        // view directly above it.
        getBinding().getRoot().addView(tips, getBinding().getRoot().indexOfChild(getBinding().recyclerView));
        // The tips view's subscription is disposed with the same composite as the pull work.
        getCompositeDisposable().add(tips.getDisposable());
    }

    @Override
    public int applyStatusBarPadding() {
        return 1;
    }

    public void retryLogin() {
        // The reconnect look is shown before the login call, and it is shown even when there is no
        // presenter to call.
        showLoading2();
        MessagePresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.login();
        }
    }

    public void showLoading2() {
        // Spinning gray icon with the relogin text; showLoginError undoes the animation and the
        // tint when it swaps the icon.
        getMessageStatusBinding().ivStatus.startAnimation(getLoadingAnimation());
        getMessageStatusBinding().ivStatus.setImageResource(R.mipmap.img_loading_footer);
        getMessageStatusBinding().ivStatus.setColorFilter(Color.GRAY);
        getMessageStatusBinding().tvStatus.setText(R.string.ccim_relogin);
        getMessageStatusBinding().layoutStatus.setVisibility(View.VISIBLE);
        getMessageStatusBinding().dividerStatus.setVisibility(View.VISIBLE);
    }

    public void showLoginError() {
        getMessageStatusBinding().ivStatus.clearAnimation();
        getMessageStatusBinding().ivStatus.setImageResource(R.mipmap.img_im_status_error);
        getMessageStatusBinding().ivStatus.clearColorFilter();
        getMessageStatusBinding().tvStatus.setText(R.string.ccim_login_error);
        getMessageStatusBinding().layoutStatus.setVisibility(View.VISIBLE);
        getMessageStatusBinding().dividerStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Hides only the status row and its divider; the multi-PC row is handled separately by
     * hideMultiPcNotice.
     */
    public void hideActionButtons() {
        getMessageStatusBinding().layoutStatus.setVisibility(View.GONE);
        getMessageStatusBinding().dividerStatus.setVisibility(View.GONE);
    }

    public void logoutPc() {
        // Does nothing unless ImManager reports enableMulti; otherwise it routes to the IM
        // plugin's provider with method goLogoutPC and hands the result to LogoutPcCallback.
        if (ImManager.getInstance().enableMulti()) {
            Router.getInstance().navigateWithData(getContext(), ImManager.getInstance().getImPlugin(), "provider", "openNewPage", MapsKt.mapOf(
                    TuplesKt.to("method", "goLogoutPC")), new LogoutPcCallback());
        }
    }

    /**
     * Both handlers are empty, so the multi-PC row is not hidden here; it stays until
     * onPcStatusChanged reports a state other than "1".
     */
    public static final class LogoutPcCallback implements ApiCallback<JsonObject> {

        @Override
        public void onResponse(@Nullable JsonObject jsonObject) {

        }


        @Override
        public void onFailure(int i, @Nullable String s, @Nullable JsonObject jsonObject) {

        }

    }

    @SuppressLint("SetTextI18n")
    public void showMultiPcNotice(@NotNull String deskdev, @NotNull String tvText, @NotNull String mobileNotfy) {
        String pc = getString(R.string.wpl_im_multi_pc);
        // The row text is the multi-PC prefix, then tvText, then the optional notification suffix,
        // joined with no separator of their own.
        getMessageStatusBinding().tvMultiPc.setText(pc + tvText + mobileNotfy);
        getMessageStatusBinding().layoutMultiPc.setVisibility(View.VISIBLE);
        getMessageStatusBinding().dividerMultiPc.setVisibility(View.VISIBLE);
    }

    public void hideMultiPcNotice() {
        getMessageStatusBinding().layoutMultiPc.setVisibility(View.GONE);
        getMessageStatusBinding().dividerMultiPc.setVisibility(View.GONE);
    }


    /**
     * 更新IM标题
     *
     * @param status 1 成功 ; 0 登录中
     */
    public void updateTabTitle(int status) {
        // Works only when the parent is the message center, and edits that parent's tab list in
        // place.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof RefactorMessageCenterFragment) {
            RefactorMessageCenterFragment refactorMessageCenterFragment = (RefactorMessageCenterFragment) parentFragment;
            PanelConfig tabConfig = refactorMessageCenterFragment.getTabConfig();
            boolean br = false;
            LinkedList<String> linkedList = new LinkedList<>();
            // Copies every item into a new list, swapping only the IM title: with items [A, title,
            // B] and status 0 the list becomes [A, loading, B]; status 1 swaps loading back to
            // title.
            if (tabConfig != null && tabConfig.items != null) {
                for (String s : tabConfig.items) {
                    if (TextUtils.equals(s, getString(R.string.msg_im_title))) {
                        if (status == 0) {
                            linkedList.add(getString(R.string.msg_im_title_loading));
                            br = true;
                        } else {
                            linkedList.add(s);
                        }
                    } else if (TextUtils.equals(s, getString(R.string.msg_im_title_loading))) {
                        if (status == 1) {
                            linkedList.add(getString(R.string.msg_im_title));
                            br = true;
                        } else {
                            linkedList.add(s);
                        }
                    } else {
                        linkedList.add(s);
                    }
                }
                // The tabs are reset and redrawn only when a swap happened; status 2 never swaps,
                // and a repeated status finds nothing left to swap.
                if (br) {
                    tabConfig.items = linkedList;
                    refactorMessageCenterFragment.getTabBinding().tabLayout.setTabData(tabConfig);
                    refactorMessageCenterFragment.getTabBinding().tabLayout.notifyDataSetChanged();
                }
            }
        }
    }


    @Override
    public void onImStatusChanged(int status, @NotNull String msg) {
        // Statuses other than 0, 1 and 2 change nothing.
        switch (status) {
            case 0:
            case 1:
                updateTabTitle(status);
                hideActionButtons();
                break;
            case 2:
                updateTabTitle(status);
                // Tapping becomes possible only in this error state, and the click handler
                // disables it again.
                getMessageStatusBinding().layoutStatus.setClickable(true); // 服务不可用时，可点击重试
                showLoginError();
                break;
        }

    }

    @Override
    public void onPcStatusChanged(@NotNull String state, @NotNull String device, @NotNull String mutmobilenoti) {
        // Example: state "1" with mutmobilenoti "0" shows the multi-PC prefix, the PC-login text,
        // then a full-width comma and the mobile-notify text; any other mutmobilenoti drops that
        // suffix.
        if (TextUtils.equals(state, "1")) {
            String text = getString(R.string.ccim_login_pc);
            StringBuilder stringBuilder = new StringBuilder();
            if (TextUtils.equals("0", mutmobilenoti)) {
                stringBuilder.append("，").append(getString(R.string.ccim_mobile_notify));
            }
            showMultiPcNotice(device, text, stringBuilder.toString());
        } else {
            // Any state other than "1", including an empty one, hides the row.
            hideMultiPcNotice();
        }
    }
}
