/*
 * Builds a message screen with tabs, a pull-to-refresh area that holds a grid of pinned messages
 * above the header, a drop-down popup that lists the same pinned messages, and a "more" popup
 * menu. onViewCreated sets the order: initData finds the IM and notice child fragments, initView
 * builds the popups and the grid, then the presenter is created and started, and the fragment
 * registers with EventBus last. The presenter and EventBus events push data back through the
 * methods below. Those methods send each item to the IM or notice fragment according to
 * isImMessage, apply pinned changes to both top adapters, and recompute the badge counts in
 * tipCounts.
 */
package com.quaralia.app.v820.main.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.BaseMainMessageAdapter;
import com.quaralia.app.adapter.MainMessageTopAdapter;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.presenter.MainMessagePresenter;
import com.quaralia.app.v820.main.MainTitleTabFragment;
import com.quaralia.app.v820.main.message.im.IMMessageFragment;
import com.quaralia.app.v820.main.message.notice.NoticeMessageFragment;
import com.quaralia.app.view.MainActivity;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;
import com.google.gson.JsonObject;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import app.ui.style.ImManager;
import framework.mobile.app.databinding.MessageCenterPopupBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.comingcall.TopMessagePopup;
import app.comingcall.TopMessagePopupFactory;
import app.event.AppEvent;
import com.platform.common.util.device.DensityUtils;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MessageCenterFragment extends MainTitleTabFragment {

    /**
     * Obtained from ModuleFactory in createPresenter, which runs after initView, so listeners
     * built earlier check it for null when they fire rather than when they are created.
     */
    @Nullable
    public MessageCenterPresenter presenter;

    /**
     * Holds the "more" menu built in initPopup; the more button shows it with a 0.3 dim.
     */
    @Nullable
    public QMUIPopup popupHelper;
    /**
     * Set by initData; it stays null if no child fragment of this type is found, and every
     * forwarding method below checks for that.
     */
    @Nullable
    public NoticeMessageFragment noticeFragment;
    @Nullable
    public IMMessageFragment imFragment;
    /**
     * Adapter inside the drop-down popup. It is assigned only when the runnable posted by
     * postCreateTopPopup runs, so it is null until then.
     */
    @Nullable
    public MainMessageTopAdapter topAdapter;
    /**
     * Adapter for the inline grid, created synchronously in setupTopList.
     */
    @Nullable
    public MainMessageTopAdapter secondTopAdapter;

    @Nullable
    public CustomRefreshLayout refreshLayout;
    /**
     * Stays null if TopMessagePopupFactory returns null or before the posted runnable runs.
     */
    @Nullable
    public TopMessagePopup topPopup;

    /**
     * Index 0 holds the IM count and index 1 the notice count, as display strings capped at "99+".
     * The same array instance goes to updateRedDots and is returned by getTipCounts, so holders
     * see later updates.
     */
    @NotNull
    public final String[] tipCounts = new String[]{"0", "0"};

    /**
     * Used as the grid span count, as each adapter's collapsed count and as the drag-position
     * threshold. Changing it after setupTopList does not change the span of the grid already
     * built.
     */
    public int collapsedCount = 5;

    public final int getCollapsedCount() {
        return collapsedCount;
    }

    @Nullable
    public final TopMessagePopup getTopPopup() {
        return topPopup;
    }

    public final void initData() {
        // If several child fragments share a type, the last one in the list wins.
        for (Fragment fragment : getFragments2()) {
            if (fragment instanceof IMMessageFragment) {
                imFragment = (IMMessageFragment) fragment;
            } else if (fragment instanceof NoticeMessageFragment) {
                noticeFragment = (NoticeMessageFragment) fragment;
            }
        }
    }

    @NotNull
    @Override
    public List<TabsBean> getTabs() {
        List<TabsBean> list = new ArrayList<>();
        // The IM tab is added first, and only when IM is authorized; the notice tab is always
        // added. The result is two tabs with authorization and one without.
        if (ImManager.getInstance().isIMAuth()) {
            TabsBean tab1 = new TabsBean();
            tab1.type = "0";
            tab1.name = "微消息";
            tab1.android = "/fragment/msg_im";
            list.add(tab1);
        }

        TabsBean tab2 = new TabsBean();
        tab2.type = "0";
        tab2.name = "通知";
        tab2.android = "/fragment/msg_notice";
        list.add(tab2);
        return list;
    }

    public final void initView() {
        // The menu popup is built first so popupHelper exists before the more-button listener can
        // fire.
        initPopup();
        binding.searchButton.setImageResource(R.drawable.msg_btn_search);
        binding.moreButton.setImageResource(R.drawable.msg_btn_more);
        binding.searchButton.setOnClickListener(v -> openSearch());
        binding.moreButton.setOnClickListener(v -> {
            if (popupHelper != null) {
                popupHelper.show(binding.moreButton);
            }
            if (popupHelper != null) {
                popupHelper.dimAmount(0.3f);
            }
        });

        setupTopList();
        postCreateTopPopup();
    }

    public void initPopup() {
        MessageCenterPopupBinding popupBinding = MessageCenterPopupBinding.inflate(getLayoutInflater());
        // The menu is fixed at 120dp wide and wraps its content in height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                QMUIDisplayHelper.dp2px(popupBinding.getRoot().getContext(), 120), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupBinding.getRoot().setLayoutParams(layoutParams);
        popupBinding.scanButton.setOnClickListener(v -> {
            if (popupHelper != null) {
                popupHelper.dismiss();
            }
            PageRouter.getsInstance().build("/func/scan")
                    .withTarget(this)
                    .navigation();
        });

        // Without IM authorization the create-group entry is hidden, but its click listener is
        // still attached below.
        if (!ImManager.getInstance().isIMAuth()) {
            popupBinding.createGroupButton.setVisibility(View.GONE);
        }

        popupBinding.createGroupButton.setOnClickListener(v -> {
            if (popupHelper != null) {
                popupHelper.dismiss();
            }
            PageRouter.getsInstance().build("/func/createGroup")
                    .withTarget(this)
                    .navigation();
        });
        popupBinding.noticeSettingButton.setOnClickListener(v -> {
            if (popupHelper != null) {
                popupHelper.dismiss();
            }
            PageRouter.getsInstance().build("/activity/notice_setting")
                    .navigation();
        });
        // The popup uses pageControl's context, and the inflated menu root becomes its content
        // view.
        popupHelper = new QMUIPopup(super.pageControl.getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).preferredDirection(1);
        if (popupHelper != null) popupHelper.offsetYIfBottom(DensityUtils.dp2px(-10));
        if (popupHelper != null) popupHelper.view(popupBinding.getRoot());
    }

    public final void setupTopList() {
        // A view can have only one parent, so headerView must be detached before it is re-added
        // inside the scroll container below; otherwise addView throws IllegalStateException.
        binding.getRoot().removeView(binding.headerView);

        LinearLayout root = binding.getRoot();
        CustomRefreshLayout refreshLayout = new CustomRefreshLayout(getContext());
        this.refreshLayout = refreshLayout;
        // A pull runs three presenter refresh calls; finishRefresh is the method that stops the
        // refresh indicator.
        refreshLayout.setOnRefreshListener(r -> {
            if (presenter != null) {
                presenter.updateTipMsg();
            }
            if (presenter != null) {
                presenter.updateHeadPhoto(true);
            }
            if (presenter != null) {
                presenter.validateIm();
            }
        });

        FrameLayout refreshChild = new FrameLayout(refreshLayout.getContext());
        LinearLayout scroll = new LinearLayout(refreshChild.getContext());
        scroll.setOrientation(LinearLayout.VERTICAL);
        RecyclerView scaleContainer = new RecyclerView(scroll.getContext());
        scaleContainer.setId(R.id.message_top_scale_container);
        scaleContainer.setClipToPadding(false);
        scaleContainer.setClipChildren(false);
        scaleContainer.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The span equals collapsedCount, so with the default 5 each grid row holds five cells.
        scaleContainer.setLayoutManager(new GridLayoutManager(scaleContainer.getContext(), collapsedCount));
        // The grid gets 24.5dp padding on the left and right, 16.5dp on top and none at the
        // bottom; with clipping off, children may draw into that padding.
        int horizontalMargin = DensityUtils.dp2px(24.5f);
        int verticalMargin = DensityUtils.dp2px(16.5f);
        scaleContainer.setPadding(horizontalMargin, verticalMargin, horizontalMargin, 0);
        scaleContainer.setHasFixedSize(true);
        scaleContainer.setNestedScrollingEnabled(false);
        List<Map<String, Object>> scaleItems = new ArrayList<>();
        // For view kind 2 this grid adapter sets expanded to false, while the popup's adapter sets
        // it to true. The two otherwise share setup and click handling.
        MainMessageTopAdapter scaleAdapter = new MainMessageTopAdapter(scaleItems) {
            @Override
            public @NotNull MainMessageTopAdapter.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
                MainMessageTopAdapter.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
                if (getViewKind(viewType) == 2) {
                    expanded = false;
                }
                return holder;
            }

            // the button item opens the popup with all pinned messages
            @Override
            public void onButtonClick() {
                if (topPopup != null) {
                    topPopup.showAsDropDown(binding.anchorView);
                }
            }
        };
        scaleAdapter.setShowUnread(true);
        scaleAdapter.setMultiSelect(true);
        secondTopAdapter = scaleAdapter;
        scaleAdapter.setCollapsedCount(collapsedCount);
        // The listener fetches the item at the clicked position and hands it to the presenter; a
        // null item or a null presenter makes the click do nothing.
        scaleAdapter.setItemClickListener((adapter, view, pos) -> {
            if (adapter instanceof BaseMainMessageAdapter) {

                Map<String, Object> item = ((BaseMainMessageAdapter) adapter).getItem(pos);
                if (item != null) {
                    if (presenter != null) {
                        presenter.onClickMessageItem(item);
                    }
                }
            }
        });
        scaleContainer.setAdapter(scaleAdapter);
        scroll.addView(scaleContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        // The header goes after the grid, so both scroll and refresh together.
        scroll.addView(binding.headerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        refreshChild.addView(scroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        refreshLayout.addView(refreshChild, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The resulting nesting is root, then refreshLayout, then a FrameLayout, then a vertical
        // LinearLayout holding the grid and the header.
        root.addView(refreshLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public final void postCreateTopPopup() {
        // The work runs in a post on anchorView, so the activity is read only when the runnable
        // executes. A setTopList call made before then reaches only the grid adapter, and the
        // popup adapter stays empty until the next setTopList.
        binding.anchorView.post(() -> {
            FragmentActivity activity = getActivity();
            final List<Map<String, Object>> items = new ArrayList<>();
            MainMessageTopAdapter adapter = new MainMessageTopAdapter(items) {
                @Override
                public @NotNull ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
                    ViewHolder holder = super.onCreateViewHolder(parent, viewType);
                    if (getViewKind(viewType) == 2) {
                        expanded = true;
                    }
                    return holder;
                }

                @Override
                public void onButtonClick() {
                    if (topPopup != null) {
                        topPopup.dismiss();
                    }
                }
            };
            adapter.setShowUnread(true);
            adapter.setMultiSelect(true);
            this.topAdapter = adapter;
            adapter.setCollapsedCount(collapsedCount);
            // Clicks route to the presenter the same way as in the inline grid.
            adapter.setItemClickListener((adapter1, view, pos) -> {
                if (adapter1 instanceof BaseMainMessageAdapter) {
                    Map<String, Object> item = ((BaseMainMessageAdapter) adapter1).getItem(pos);
                    if (item != null) {
                        if (presenter != null) {
                            presenter.onClickMessageItem(item);
                        }
                    }
                }
            });

            TopMessagePopup popup = TopMessagePopupFactory.create(activity, adapter);
            // When the factory returns null, no drag listener is attached, and topPopup is still
            // assigned null below.
            if (popup != null) {
                popup.setAnimationStyle(0);
                popup.setListener(new TopMessagePopup.DragListener() {
                    @Override
                    public void onItemDragged(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder) {
                        // Example with collapsedCount 5: layout position 7 maps to item index 6,
                        // and position 3 stays 3. The matched item is updated in the popup adapter
                        // only, with false, and then passed to setTopOrNotMessage together with
                        // its IM flag.
                        int pos = viewHolder.getLayoutPosition();
                        // 由于存在按钮 view 的存在，本来的移动后的 pos 要往前移一个 view
                        if (pos >= collapsedCount) {
                            pos -= 1;
                        }
                        Map<String, Object> itemResult = null;
                        RecyclerView.Adapter<?> adapter2 = recyclerView.getAdapter();
                        if (adapter2 instanceof MainMessageTopAdapter) {
                            MainMessageTopAdapter topAdapter1 = ((MainMessageTopAdapter) adapter2);
                            itemResult = topAdapter1.getItem(pos);
                            if (itemResult != null) {
                                topAdapter1.updateItem(itemResult, false);
                            }
                        }
                        if (itemResult != null) {
                            MessageCenterPresenter presenter1 = presenter;
                            if (presenter1 != null) {
                                presenter1.setTopOrNotMessage(MainMessagePresenter.MessageDataUtil.isImMessage(itemResult), itemResult);
                            }
                        }
                    }
                });
            }
            topPopup = popup;
        });
    }

    /**
     * The search page is routed with this fragment as its target and is launched from the host
     * activity.
     */
    public final void openSearch() {
        PageRouter.getsInstance().build("/func/search")
                .withTarget(this)
                .navigation(getActivity());
    }

    /**
     * This runs only through a post from onReceiveMsg for event code 16642.
     */
    private void refreshAppQuickStart() {
        presenter.updateAppQuickStart();
    }

    public final void removeTopItem(@NotNull Map<String, ? extends Object> itemData) {
        // refreshItem is applied to whichever of the two pinned adapters exist; either may still
        // be null.
        if (topAdapter != null) {
            topAdapter.refreshItem((Map) itemData);
        }
        if (secondTopAdapter != null) {
            secondTopAdapter.refreshItem((Map) itemData);
        }
    }

    /** Takes a deleted message out of its tab's list and out of the pinned grid. */
    public final void removeItem(@NotNull Map<String, ? extends Object> itemData) {
        // IM items go to imFragment.removeItem and all others to noticeFragment.addMessage. In
        // both cases both pinned adapters then get updateItem with false, and the badges are
        // recomputed.
        if (MainMessagePresenter.MessageDataUtil.isImMessage((Map) itemData)) {
            if (imFragment != null) {
                imFragment.removeItem(itemData);
            }
        } else if (noticeFragment != null) {
            noticeFragment.addMessage(itemData);
        }
        updateTopItem(itemData, false);
        updateTipCounts();
    }

    /**
     * The flag is passed unchanged to updateItem on both pinned adapters.
     */
    public final void updateTopItem(@NotNull Map<String, ? extends Object> itemData, boolean test) {
        if (topAdapter != null) {
            topAdapter.updateItem((Map) itemData, test);
        }
        if (secondTopAdapter != null) {
            secondTopAdapter.updateItem((Map) itemData, test);
        }
    }

    /**
     * The same list is given to both adapters, and each is then fully redrawn.
     */
    public final void setTopList(@NotNull ArrayList<Map<String, Object>> topList) {
        if (secondTopAdapter != null) {
            secondTopAdapter.setItems(topList);
        }
        if (secondTopAdapter != null) {
            secondTopAdapter.notifyDataSetChanged();
        }
        if (topAdapter != null) {
            topAdapter.setItems(topList);
        }
        if (topAdapter != null) {
            topAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This redraws both pinned adapters and the IM list; the notice fragment is not refreshed
     * here.
     */
    public final void notifyDataChanged() {
        if (secondTopAdapter != null) {
            secondTopAdapter.notifyDataSetChanged();
        }
        if (topAdapter != null) {
            topAdapter.notifyDataSetChanged();
        }
        if (imFragment != null) {
            imFragment.refreshAdapter();
        }
    }

    public final void onLoginFailed() {
        if (imFragment != null) {
            imFragment.onLoginFailed();
        }
    }

    public final void showLoginPrompt() {
        if (imFragment != null) {
            imFragment.showLoginPrompt();
        }
    }

    /**
     * EventBus delivers this on the main thread, and it dispatches on event.code. Code 24577 goes
     * to onImAuthChange, and any code not matched earlier goes to presenter.dealReceivedMessage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReceiveMsg(@NotNull AppEvent event) {
        int code = event.code;
        if (16642 == code) {
            if (getView() != null) {
                // This is skipped when the fragment has no view; otherwise the refresh runs after
                // the current message on the view's queue.
                getView().post(this::refreshAppQuickStart);
            }
        } else if (3001 == code) {
            // String.valueOf turns a missing state into "null", so null extras or any value other
            // than "1" take the hide branch.
            if (event.extras != null && TextUtils.equals(String.valueOf(event.extras.get("state")), "1")) {
                String s1 = String.valueOf(event.extras.get("devicestring"));
                String s2 = getString(R.string.ccim_login_pc);

                // When mutmobilenoti is "0" the suffix is "," followed by the mobile-notify
                // string; any other or missing value gives an empty suffix.
                String notifyStr = "0".equals(String.valueOf(event.extras.get("mutmobilenoti"))) ? "," + getString(R.string.ccim_mobile_notify) : "";
                if (imFragment != null) {
                    imFragment.showDesktopStatus(s1, s2, notifyStr);
                }
            } else {
                if (imFragment != null) {
                    imFragment.hidePcStatus();
                }
            }
        } else if (3002 == code) {
            if (imFragment != null) {
                imFragment.updateImMessages();
            }
            if (presenter != null) {
                presenter.getPCStatus();
            }
        } else if (3003 == code) {
            if (imFragment != null) {
                imFragment.showLoginError();
            }
        } else if (3004 == code) {
            if (imFragment != null) {
                imFragment.showConnecting();
            }
        } else {
            if (24577 == code) {
                if (presenter != null) {
                    presenter.onImAuthChange();
                }
            } else {
                if (presenter != null) {
                    presenter.dealReceivedMessage(event);
                }
            }
        }
    }

    /**
     * Nothing is updated while the presenter is null. Example: 120 IM tips give "99+", 99 give
     * "99" and 0 give "0". The host is then told the total from getTips, but only when it is a
     * MainActivity.
     */
    public final void updateTipCounts() {
        if (presenter != null) {
            int imTips = presenter.getImTips();
            tipCounts[0] = imTips > 99 ? "99+" : String.valueOf(imTips);
            int noticeTips = presenter.getNoticeTips();
            tipCounts[1] = noticeTips > 99 ? "99+" : String.valueOf(noticeTips);

            updateRedDots(tipCounts);

            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showFragment(this, presenter.getTips());
            }
        }
    }

    public final void insertItem(@NotNull Map<String, ? extends Object> itemData) {
        // IM items go through imFragment.updateItem, the same call updateItem uses, while notice
        // items are added rather than updated.
        if (MainMessagePresenter.MessageDataUtil.isImMessage((Map) itemData)) {
            if (imFragment != null) {
                imFragment.updateItem(itemData);
            }
        } else {
            if (noticeFragment != null) {
                noticeFragment.addMessage(itemData);
            }
        }
        updateTipCounts();
    }

    public final void updateItem(@NotNull Map<String, ? extends Object> itemData) {
        // Unlike insertItem, notice items here go to updateMessage.
        if (MainMessagePresenter.MessageDataUtil.isImMessage((Map) itemData)) {
            if (imFragment != null) {
                imFragment.updateItem(itemData);
            }
        } else {
            if (noticeFragment != null) {
                noticeFragment.updateMessage(itemData);
            }
        }
        updateTipCounts();
    }

    /**
     * The target tab comes from the caller's flag; the items themselves are not inspected.
     */
    public final void showMessageList(@NotNull List<? extends Map<String, ? extends Object>> datas, boolean isImMessage) {
        if (isImMessage) {
            if (imFragment != null) {
                imFragment.showMessageList(datas);
            }
        } else {
            if (noticeFragment != null) {
                noticeFragment.showMessageList(datas);
            }
        }
        updateTipCounts();
    }

    public final void onPcStatusReceived(@Nullable JsonObject object) {
        // A null status object is dropped even when the IM fragment exists.
        if (object != null && imFragment != null) {
            imFragment.onPcStatusReceived(object);
        }
    }

    /** 下拉刷新完毕时调用 */
    public final void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    public final void createPresenter() {
        // The presenter is looked up by key and built with pageControl and this fragment. The cast
        // throws ClassCastException if the result is of another type, and a null result leaves
        // presenter null.
        Object target = ModuleFactory.INSTANCE.get("MessageCenterPresenter", pageControl, this);
        presenter = (MessageCenterPresenter) target;
    }

    public final void setTopAdapter(@Nullable MainMessageTopAdapter topAdapter) {
        this.topAdapter = topAdapter;
    }

    public final void setSecondTopAdapter(@Nullable MainMessageTopAdapter secondTopAdapter) {
        this.secondTopAdapter = secondTopAdapter;
    }

    public final void setRefreshLayout(@Nullable CustomRefreshLayout rl) {
        this.refreshLayout = rl;
    }

    @Nullable
    public final MessageCenterPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The return value is Unit.INSTANCE when the request was forwarded and null when there is no
     * IM fragment, so callers can tell the two cases apart.
     */
    @Nullable
    public final Unit requestPcStatus() {
        if (imFragment != null) {
            imFragment.requestPcStatus();
            return Unit.INSTANCE;
        }
        return null;
    }

    @NotNull
    public final String[] getTipCounts() {
        // This returns the live array, not a copy.
        return tipCounts;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initView();
        createPresenter();
        if (presenter != null) {
            presenter.start();
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
