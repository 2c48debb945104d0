/*
 * Shows the instant-messaging conversation list inside a message center, with two status rows
 * above it: one for the IM connection and one for a desktop session. In onViewCreated it takes the
 * presenter from a parent MessageCenterFragment, builds the list and status views, then calls
 * validateIm. The presenter then calls back into the show, update and remove methods to push list
 * data and status changes. Taps on rows and on swipe-menu items become presenter calls that carry
 * the row's data map. onCreateView sets both view bindings; initView and every status method need
 * them, because their getters throw while they are unset.
 */
package com.quaralia.app.v820.main.message.im;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.app.R;
import com.quaralia.app.adapter.BaseMainMessageAdapter;
import com.quaralia.app.impl.IMainMessage$IPresenter;
import com.quaralia.app.v820.main.message.MessageCenterFragment;
import com.quaralia.app.v820.main.message.SwipeMessageListAdapter;
import com.quaralia.app.v820.main.message.swiperecyclerview.SwipeRecyclerView;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.google.gson.JsonObject;

import app.common.AppContext;
import app.frame.main.databinding.ImMessageBinding;
import app.frame.main.databinding.ImMessageStatusBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.ui.style.ImManager;
import com.framework.app.v820.main.message.swipe.MenuClickListener;
import app.router2.Router;
import frame.lib.ui.page.control.ListLayoutHelper;
import lib.shared.ui.widget.listener.ItemClickListener;
import frame.lib.ui.widget.recycler.ScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Route(path = "/fragment/msg_im")
public class IMMessageFragment extends FrmBaseFragment {

    /**
     * Taken from the parent MessageCenterFragment in onViewCreated and null under any other
     * parent; every presenter call is guarded, so without it the fragment only updates its views.
     */
    @Nullable
    public IMainMessage$IPresenter presenter;
    /**
     * Created by name through ModuleFactory, so it can be null; each use checks for null first.
     */
    @Nullable
    public SwipeMessageListAdapter adapter;
    /**
     * Makes refresh skip the presenter on the first onResume, which follows the validateIm call in
     * onViewCreated; it is false from then on.
     */
    public boolean isFirstLoad = true;
    /**
     * Set in onCreateView and read through getBinding, which throws while it is still null.
     */
    public ImMessageBinding binding;
    /**
     * Bound onto the same root view as binding, giving access to the IM status row and the desktop
     * status row.
     */
    public ImMessageStatusBinding messageStatusBinding;
    /**
     * Loaded in initView and started on the status icon by the connecting, login-prompt and
     * relogin states; null before initView.
     */
    @Nullable
    public Animation loadingAnimation;

    /**
     *    adapter 初始化及设置
     */
    public void setupRecyclerView() {
        //消息条目的点击响应
        ItemClickListener itemClickListener = (adapter, view, position) -> {
            // A row can only be read from a BaseMainMessageAdapter; with any other adapter the map
            // stays null and the tap is ignored.
            Map<String, Object> dataBean = null;//获取到当前条目内容
            if(adapter instanceof BaseMainMessageAdapter) {
                dataBean = ((BaseMainMessageAdapter) adapter).getItem(position);
            }
            if (dataBean != null && presenter != null) {
                presenter.onClickMessageItem(dataBean);
            }
        };

        // Each swipe-menu item carries its action code as an Integer tag, and the presenter gets
        // the row map with that code; resetScroll runs afterwards even when the tag, row or
        // presenter is missing.
        MenuClickListener menuClickListener = (menu, position, direction) -> {
            Map<String, Object> dataBean = adapter == null ? null : adapter.getItem(position);
            Object tag = menu.getTag();
            if (tag instanceof Integer) {
                if (dataBean != null && presenter != null) {
                    presenter.onClickMenu(dataBean, (int) tag);
                }
            }
            getBinding().rvMessage.resetScroll();
        };

        // The list starts empty and is filled later by showMessageList through setItems.
        List<Map<String, Object>> dataBeanList = new ArrayList<>();
        // 设置 adapter
        adapter = (SwipeMessageListAdapter) ModuleFactory.INSTANCE.create("SwipeMessageListAdapter", dataBeanList);
        // The factory can return null, so each setup step is guarded on its own.
        if (adapter!=null) {
            adapter.setMultiSelect(true);
        }
        if (adapter != null) {
            adapter.setItemClickListener(itemClickListener);//设置 adapter的点击回调
        }
        if (adapter != null) {
            adapter.setOnMenuClickListener(menuClickListener);
        }

        //​时间无过渡效果的ItemAnimator
        DefaultItemAnimator itemAnimator =new DefaultItemAnimator();
        // With change animations off and add, remove and move set to zero duration, refreshItem
        // and notifyDataSetChanged redraw rows without animated transitions.
        itemAnimator.setSupportsChangeAnimations(false);
        itemAnimator.setAddDuration(0);
        itemAnimator.setRemoveDuration(0);
        itemAnimator.setMoveDuration(0);

        //RecyclerView 初始化
        SwipeRecyclerView rcv = getBinding().rvMessage;
        //给RecycleView设置adapter
        rcv.setAdapter(getAdapter());
        rcv.setLayoutManager(new LinearLayoutManager(rcv.getContext()));
        //如果知道每个item的高度之类并且不改变的话就可以调用该方法使RecylerView提高效率
        rcv.setHasFixedSize(true);
        // Nested scrolling is off, so the list's scrolling is not passed to a scrolling parent.
        rcv.setNestedScrollingEnabled(false);
        //给RecycleView添加动画效果
        rcv.setItemAnimator(itemAnimator);
        rcv.addOnScrollListener(new ScrollListener());
    }

    /**
     * Needs both bindings from onCreateView. ListLayoutHelper switches between the status area
     * flStatus and the list, and the page starts in the empty state until showMessageList gets
     * rows. Tapping the IM row shows the relogin state and retries login; tapping the desktop row
     * requests a desktop logout.
     */
    public void initView() {
        pageControl.getNavBar().hide();
        pageControl.setLayoutHelper(new ListLayoutHelper(pageControl, getBinding().flStatus, getBinding().rvMessage));
        setupRecyclerView();
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.frm_loading_animation);
        getMessageStatusBinding().imStatusLayout.setOnClickListener(v -> reconnectIM());
        getMessageStatusBinding().pcStatusLayout.setOnClickListener(v -> logoutPC());
        pageControl.getStatusPage().showStatus(R.mipmap.micro_message_icon_empty, AppContext.getApplication().getString(R.string.msg_empty));
    }

    /**
     * Inflates the message layout, binds the status views onto that same root and passes the root
     * to the base class through setLayout; the view returned is the one the base class created.
     */
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ImMessageBinding b = ImMessageBinding.inflate(getLayoutInflater());
        setBinding(b);
        ImMessageStatusBinding a = ImMessageStatusBinding.bind(getBinding().getRoot());
        setMessageStatusBinding(a);
        setLayout(getBinding().getRoot());
        return view;
    }

    //页面销毁的时候取消 EventBus 注册
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        // Every resume goes through refresh, which reloads IM messages on each resume after the
        // first.
        super.onResume();
        refresh();
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before validateIm, so the status views exist if the presenter reports a
        // state right away.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof MessageCenterFragment) {
            this.presenter = ((MessageCenterFragment) parentFragment).getPresenter();
        }
        initView();
        if (presenter != null) {
            presenter.validateIm();
        }
    }

    //加载网络数据
    public void refresh() {
        // For example, the first onResume only sets isFirstLoad to false, and the second and each
        // later one call updateIMMsg.
        if (!isFirstLoad) {
            if (presenter != null) {
                presenter.updateIMMsg();
            }
        }
        isFirstLoad = false;
    }

    public void removeItem(@NotNull Map<String, ? extends Object> dataItem) {
        if (adapter != null) {
            // The raw Map cast lets the wildcard map type be passed to the adapter.
            adapter.removeItem((Map) dataItem);
        }
    }
    public void onLoginFailed() {
        showLoginError();
    }

    /**
     * Reads state, devicestring and mutmobilenoti; Gson's get returns null for an absent key, so
     * all three must be present before getAsString is called.
     */
    public void onPcStatusReceived(@NotNull JsonObject jsonObject) {
        String tvText = getString(R.string.ccim_login_pc);

        String state = jsonObject.get("state").getAsString();
        String deskdev = jsonObject.get("devicestring").getAsString();
        String mutNotify = "";
        // For example, device "D" with state "1" and mutmobilenoti "0" becomes "D <pc login text>
        // ,<mobile notify text>"; any other mutmobilenoti value leaves the last part empty.
        if (TextUtils.equals(jsonObject.get("mutmobilenoti").getAsString(), "0")) {
            mutNotify = "," + getString(R.string.ccim_mobile_notify);
        }
        // Only state "1" shows the desktop row; any other value hides it.
        if (TextUtils.equals(state, "1")) {
            showDesktopStatus(deskdev, tvText, mutNotify);
        } else {
            hidePcStatus();
        }
    }

    /**
     * 消息刷新
     */

    public void updateItem(@NotNull Map<String, ? extends Object> dataItem) {
        if (adapter != null) {
            adapter.refreshItem((Map) dataItem);
        }
    }

    @Nullable
    public Unit updateImMessages() {
        ImMessageStatusBinding statusBinding = getMessageStatusBinding();
        statusBinding.imStatusLayout.setVisibility(View.GONE);
        statusBinding.imStatusLine.setVisibility(View.GONE);
        IMainMessage$IPresenter presenter = getPresenter();
        if (presenter == null) {
            return null;
        }
        presenter.updateIMMsg();
        return Unit.INSTANCE;
    }

    /**
     * 通知adapter刷新
     */

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    public final Animation getLoadingAnimation() {
        return loadingAnimation;
    }

    public final void setBinding(@NotNull ImMessageBinding binding) {
        this.binding = binding;
    }

    @NotNull
    public final ImMessageBinding getBinding() {
        // Acts like a Kotlin lateinit getter: while the binding is null it throws an
        // uninitialized-property exception naming "binding", and the throw after that only
        // satisfies Java's return rules.
        ImMessageBinding binding = this.binding;
        if (binding != null) {
            return binding;
        }
        // 未初始化时抛出异常
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    public void logoutPC() {
        // Only when IM multi-login is enabled does it route to the IM plugin's provider with
        // method goLogoutPC and pass the result to PcLogoutCallback; otherwise the tap does
        // nothing.
        Boolean supportMultiLogin = ImManager.getInstance().enableMulti();
        if (supportMultiLogin) {
            Map<String, String> params = new HashMap<>(1);
            params.put("method", "goLogoutPC");
            Router.getInstance().navigateWithData(getContext(), ImManager.getInstance().getImPlugin(), "provider", "openNewPage", params, new PcLogoutCallback());
        }
    }

    /**
     * The relogin state is shown before the presenter is asked, so the row changes even when no
     * presenter is attached.
     */
    public void reconnectIM() {
        showRelogin();
        if (presenter != null) {
            presenter.loginIM();
        }
    }



    public final void setMessageStatusBinding(@NotNull ImMessageStatusBinding imMessageStatusBinding) {
        this.messageStatusBinding = imMessageStatusBinding;
    }

    @NotNull
    public final ImMessageStatusBinding getMessageStatusBinding() {
        // Same lateinit-style check as getBinding, naming "messageStatusBinding".
        ImMessageStatusBinding imMessageStatusBinding = this.messageStatusBinding;
        if (imMessageStatusBinding != null) {
            return imMessageStatusBinding;
        }
        // 未初始化时抛出异常
        Intrinsics.throwUninitializedPropertyAccessException("messageStatusBinding");
        throw null;
    }

    @Nullable
    public final SwipeMessageListAdapter getAdapter() {
        return adapter;
    }

    @Nullable
    public final IMainMessage$IPresenter getPresenter() {
        return presenter;
    }

    /**
     * showConnecting, showLoginPrompt and showRelogin set the same spinning grey icon and differ
     * only in their text.
     */
    public void showConnecting() {
        ImMessageStatusBinding statusBinding = getMessageStatusBinding();
        statusBinding.ivImStatus.startAnimation(getLoadingAnimation());
        statusBinding.ivImStatus.setImageResource(R.mipmap.img_loading_footer);
        statusBinding.ivImStatus.setColorFilter(Color.GRAY);
        statusBinding.tvImStatus.setText(R.string.im_connecting);
        statusBinding.imStatusLayout.setVisibility(View.VISIBLE);
        statusBinding.imStatusLine.setVisibility(View.VISIBLE);
    }

    public void showLoginPrompt() {
        ImMessageStatusBinding statusBinding = getMessageStatusBinding();
        // The check is made on the text now shown: while the connecting text is up, a login prompt
        // does not replace it.
        if (TextUtils.equals(statusBinding.tvImStatus.getText(), getString(R.string.im_connecting))) {
            return;
        }
        statusBinding.ivImStatus.startAnimation(getLoadingAnimation());
        statusBinding.ivImStatus.setImageResource(R.mipmap.img_loading_footer);
        statusBinding.ivImStatus.setColorFilter(Color.GRAY);
        statusBinding.tvImStatus.setText(R.string.ccim_login);
        statusBinding.imStatusLayout.setVisibility(View.VISIBLE);
        statusBinding.imStatusLine.setVisibility(View.VISIBLE);
    }

    /**
     *
     * @param obj list消息数据
     */
    public void showMessageList(@NotNull List<? extends Map<String, ? extends Object>> obj) {
        // Nothing happens without an adapter. Before an empty list shows the empty page, the
        // status area's top margin is set to the desktop row's height, so the page sits below that
        // row.
        if (adapter != null) {
            if (obj.isEmpty()) {
                ViewGroup.LayoutParams layoutParams = getBinding().flStatus.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = getMessageStatusBinding().pcStatusLayout.getHeight();
                }
                pageControl.getStatusPage().showStatus(R.mipmap.micro_message_icon_empty, AppContext.getApplication().getString(R.string.msg_empty));
            } else {
                pageControl.getStatusPage().hideStatus();
                if (adapter != null) {
                    // Non-empty data replaces the adapter's rows, redraws the whole list and asks
                    // the presenter to update the head photo with false.
                    adapter.setItems((List) obj);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // 刷新界面,获取个人头像
                if (presenter != null) {
                    presenter.updateHeadPhoto(false);
                }
            }
        }
    }

    public void showRelogin() {
        ImMessageStatusBinding statusBinding = getMessageStatusBinding();
        statusBinding.ivImStatus.startAnimation(getLoadingAnimation());
        statusBinding.ivImStatus.setImageResource(R.mipmap.img_loading_footer);
        statusBinding.ivImStatus.setColorFilter(Color.GRAY);
        statusBinding.tvImStatus.setText(R.string.ccim_relogin);
        statusBinding.imStatusLayout.setVisibility(View.VISIBLE);
        statusBinding.imStatusLine.setVisibility(View.VISIBLE);
    }

    public void requestPcStatus() {
        // Reloads messages, which also hides the IM row, before asking the presenter for the
        // desktop status.
        updateImMessages();
        if (presenter != null) {
            presenter.getPCStatus();
        }
    }

    /**
     * Stops the spinner and removes the grey filter so the error icon keeps its own colors;
     * onLoginFailed reaches this state.
     */
    public void showLoginError() {
        ImMessageStatusBinding statusBinding = getMessageStatusBinding();
        statusBinding.ivImStatus.clearAnimation();
        statusBinding.ivImStatus.setImageResource(R.mipmap.img_im_status_error);
        statusBinding.ivImStatus.clearColorFilter();
        statusBinding.tvImStatus.setText(R.string.ccim_login_error);
        statusBinding.imStatusLayout.setVisibility(View.VISIBLE);
        statusBinding.imStatusLine.setVisibility(View.VISIBLE);
    }

    @SuppressLint("SetTextI18n")
    public void showDesktopStatus(@NotNull String deskdev, @NotNull String tvText, @NotNull String mobileNotfy) {
        ImMessageStatusBinding statusBinding = getMessageStatusBinding();
        // Joins the parts with single spaces, so "D", "T" and ",N" give "D T ,N"; an empty
        // mobileNotfy leaves a trailing space.
        statusBinding.tvPcStatus.setText(deskdev + " " + tvText + " " + mobileNotfy);
        statusBinding.pcStatusLayout.setVisibility(View.VISIBLE);
        statusBinding.pcStatusLine.setVisibility(View.VISIBLE);
    }

    public void hidePcStatus() {
        ImMessageStatusBinding statusBinding = getMessageStatusBinding();
        statusBinding.pcStatusLayout.setVisibility(View.GONE);
        statusBinding.pcStatusLine.setVisibility(View.GONE);
    }
}
