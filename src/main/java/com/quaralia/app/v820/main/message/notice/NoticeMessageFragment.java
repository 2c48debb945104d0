/*
 * Shows the notice messages in a swipeable list and passes user actions and data loading to a
 * presenter taken from the parent MessageCenterFragment. onCreateView inflates the binding, and
 * onViewCreated picks up the presenter and builds the list through initView. It then asks the
 * presenter for an update, and refresh asks again on every onResume. showMessageList, addMessage
 * and updateMessage change the adapter's contents and switch the empty-status page. When the
 * parent is not a MessageCenterFragment, the presenter stays null and every presenter call is
 * skipped.
 */
package com.quaralia.app.v820.main.message.notice;

import android.os.Bundle;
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
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseFragment;

import com.framework.app.databinding.NoticeMessageBinding;
import framework.mobile.app.factory.ModuleFactory;
import com.framework.app.v820.main.message.swipe.MenuClickListener;
import app.common.AppContext;
import app.event.AppEvent;
import lib.shared.ui.widget.listener.ItemClickListener;
import frame.lib.ui.widget.recycler.ScrollListener;
import frame.lib.ui.page.control.ListLayoutHelper;
import app.base.page.PageControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/fragment/msg_notice")
public class NoticeMessageFragment extends FrmBaseFragment {
    /**
     * Assigned through setBinding in onCreateView; getBinding is annotated NotNull but returns
     * null before that call.
     */
    public NoticeMessageBinding binding;

    @Nullable
    public IMainMessage$IPresenter presenter;
    @Nullable
    public Animation loadingAnimation;
    @Nullable
    public SwipeMessageListAdapter messageAdapter;

    @NotNull
    public final NoticeMessageBinding getBinding() {
        return binding;
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class's view is what gets returned; the binding root goes to setLayout instead
        // of being returned directly.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        binding = NoticeMessageBinding.inflate(getLayoutInflater());
        setBinding(binding);
        setLayout(binding.getRoot());
        return view;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is shared with the parent fragment, not created here.
        Fragment parenFragment = this.getParentFragment();
        if (parenFragment instanceof MessageCenterFragment) {
            presenter = ((MessageCenterFragment) parenFragment).getPresenter();
        }
        // initView runs first so the list and its adapter exist before the presenter is first
        // asked to update.
        initView();
        if (presenter != null) {
            presenter.updateTipMsg();
        }
    }

    /**
     * 初始化View
     */
    public final void initView() {
        // The loading state shows until data arrives; the list layout helper links the page layout
        // with the recycler view for pageControl.
        pageControl.showLoading();
        pageControl.setLayoutHelper(new ListLayoutHelper(pageControl, getBinding().pageLayout, getBinding().recyclerView));

        initRecyclerView();
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.frm_loading_animation);
    }

    public final void initRecyclerView() {
        // Looks up the row by adapter position and reads the menu view's tag, which must be an
        // Integer, as the action passed to the presenter; the open menu closes after every click,
        // even when no item or presenter is found.
        MenuClickListener menuClickListener = (menuView, position, menuPosition) -> {
            Map<String, Object> data = messageAdapter == null ? null : messageAdapter.getItem(position);
            Object tag = menuView.getTag();
            if ((tag instanceof Integer) && data != null) {
                if (presenter != null) {
                    presenter.onClickMenu(data, (int) tag);
                }
            }
            binding.recyclerView.closeMenu();
        };

        // Resolves the item through the adapter given to the callback, so it works with any
        // BaseMainMessageAdapter.
        ItemClickListener clickListener = (adapter, view, position) -> {
            Map<String, Object> bean = null;
            if (adapter instanceof BaseMainMessageAdapter) {
                bean = ((BaseMainMessageAdapter) adapter).getItem(position);
            }

            if (bean != null) {
                if (presenter != null) {
                    presenter.onClickMessageItem(bean);
                }
            }
        };

        // Starts with an empty list; if the factory returns null, no listeners are attached and
        // the recycler view gets a null adapter.
        messageAdapter = (SwipeMessageListAdapter) ModuleFactory.instance.create("SwipeMessageListAdapter", new ArrayList<>());
        if (messageAdapter != null) {
            messageAdapter.setMultiSelect(true);
        }
        if (messageAdapter != null) {
            messageAdapter.setItemClickListener(clickListener);
        }
        if (messageAdapter != null) {
            messageAdapter.setOnMenuClickListener(menuClickListener);
        }
        // Change animations are off and add, remove and move durations are zero, so list updates
        // apply instantly.
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        defaultItemAnimator.setSupportsChangeAnimations(false);
        defaultItemAnimator.setAddDuration(0L);
        defaultItemAnimator.setRemoveDuration(0L);
        defaultItemAnimator.setMoveDuration(0L);

        binding.recyclerView.setAdapter(messageAdapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setNestedScrollingEnabled(false);
        binding.recyclerView.setItemAnimator(defaultItemAnimator);
        binding.recyclerView.addOnScrollListener(new ScrollListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display this follows onViewCreated, so updateTipMsg runs twice.
        refresh();
    }


    /**
     * 是否有消息
     */
    public final void showMessageList(@NotNull List<? extends Map<String, ? extends Object>> obj) {
        // Does nothing without an adapter; an empty list only shows the empty status and leaves
        // the adapter's current items as they are.
        if (messageAdapter != null) {
            // has no information
            if (obj.isEmpty()) {
                pageControl.getStatusPage().showStatus(R.mipmap.load_icon_wxx, AppContext.getInstance().getString(R.string.msg_empty));
            }
            // update information
            else {
                pageControl.getStatusPage().hideStatus();
                if (messageAdapter != null) {
                    // Raw cast, because the adapter's item type is narrower than the wildcard list
                    // received here.
                    messageAdapter.setItems((List) obj);
                }
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Removes dataItem from the adapter, then shows the empty status if the list is now empty and
     * hides it otherwise.
     */
    public final void addMessage(@NotNull Map<String, ? extends Object> dataItem) {
        if (messageAdapter != null) {
            messageAdapter.removeItem((Map) dataItem);
        }
        // has no information yet
        boolean isNoData = (messageAdapter != null) && (messageAdapter.getMessageList() != null && messageAdapter.getMessageList().size() == 0);
        if (isNoData) {
            if (pageControl != null) {
                PageControl.StatusPage state = pageControl.getStatusPage();
                if (state != null) {
                    state.showStatus(R.mipmap.load_icon_wxx, AppContext.getInstance().getString(R.string.msg_empty));
                }
            }
        }
        // has information
        else {
            if (pageControl != null) {
                PageControl.StatusPage state = pageControl.getStatusPage();
                if (state != null) {
                    state.hideStatus();
                }
            }
        }
    }

    public final void updateMessage(@NotNull Map<String, ? extends Object> dataItem) {
        if (messageAdapter != null) {
            // Delegates to refreshItem, which receives the raw map.
            messageAdapter.refreshItem((Map) dataItem);
        }
    }

    public final void refresh() {
        if (presenter != null) {
            presenter.updateTipMsg();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops EventBus delivery to onReceiveMsg once the view is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, so the presenter may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReceiveMsg(@NotNull AppEvent event) {
        if (presenter != null) {
            presenter.dealReceivedMessage(event);
        }
    }

    public final void setBinding(@NotNull NoticeMessageBinding binding) {
        this.binding = binding;
    }

    @Nullable
    public final SwipeMessageListAdapter getMessageAdapter() {
        return messageAdapter;
    }

    @Nullable
    public final IMainMessage$IPresenter getPresenter() {
        return presenter;
    }

}
