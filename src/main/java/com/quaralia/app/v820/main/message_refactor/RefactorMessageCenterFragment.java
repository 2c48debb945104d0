package com.quaralia.app.v820.main.message_refactor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MainPagerAdapter;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.databinding.RefactorMessageCenterBinding;
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean;
import com.quaralia.app.v820.main.message_refactor.adapter.RefactorMessageTopAdapter;
import com.quaralia.app.v820.main.message_refactor.notice.RefactorMessageNoticeFragment;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.popup.state.PanelConfig;
import app.valvirio.binding.HeaderPopBinding;
import com.quaralia.dzt.widget.message.EpointDragView;
import core.ui.kit.widget.popup.PopupWindowHelper;
import framework.mobile.app.factory.ModuleFactory;
import kotlin.Unit;
import tyrantgit.explosionfield.ExplosionField;

/**
 * The message centre of the main screen's message tab: a title row with two tabs, chats (IM
 * conversations) and notices, over a pager of their pages; search and a "more" popup (scan,
 * create a group chat, notification settings) on the right.
 */
@Route(path = "/fragment/separateMessage")
public class RefactorMessageCenterFragment extends FrmBaseFragment {

    public RefactorMessageCenterBinding binding;
    public PopupWindowHelper popup;
    public PanelConfig tabConfig;
    public MainPagerAdapter pagerAdapter;
    public ExplosionField explosionField;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        binding = RefactorMessageCenterBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageControl.getNavBar().hide();
        initTabs();
        binding.ivMore.setOnClickListener(v -> {
            initPopup();
            popup.showAtAnchor(v);
        });
        binding.ivSearch.setOnClickListener(v -> PageRouter.getsInstance().build("/func/search").withTarget(this).navigation(getActivity()));
    }

    /** The chats page (mode 1, IM only) and the notices page (mode 0). */
    public void initTabs() {
        List<TabsBean> tabs = new ArrayList<>();
        tabs.add(tab(getString(R.string.msg_im_title), "/fragment/refactor_msg_im"));
        tabs.add(tab(getString(R.string.notice_content), "/fragment/refactor_msg_notice"));
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager(), tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            titles.add(tabs.get(i).name);
            Fragment page = pagerAdapter.getFragments().get(i);
            if (page instanceof RefactorMessageItemFragment) {
                ((RefactorMessageItemFragment) page).mode = i == 0 ? 1 : 0;
            }
        }
        tabConfig = new PanelConfig();
        tabConfig.setItems(titles);
        binding.tabLayout.setTabData(tabConfig);
        binding.viewPager.setOffscreenPageLimit(tabs.size());
        binding.viewPager.setAdapter(pagerAdapter);
        binding.tabLayout.setOnTabSelectListener(index -> binding.viewPager.setCurrentItem(index, false));
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                binding.tabLayout.setCurrentTab(position);
            }
        });
    }

    private static TabsBean tab(String name, String route) {
        TabsBean tab = new TabsBean();
        tab.name = name;
        tab.type = "0";
        tab.android = route;
        return tab;
    }

    public PanelConfig getTabConfig() {
        return tabConfig;
    }

    public RefactorMessageCenterBinding getTabBinding() {
        return binding;
    }

    /** Makes the "more" popup afresh. */
    public void initPopup() {
        HeaderPopBinding popRoot = HeaderPopBinding.inflate(getLayoutInflater());
        popRoot.getRoot().setLayoutParams(new FrameLayout.LayoutParams(
                Math.round(120 * getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT));
        popRoot.linScan.setOnClickListener(v -> {
            popup.dismiss();
            PageRouter.getsInstance().build("/func/scan").withTarget(this).navigation();
        });
        popRoot.linCreatChat.setOnClickListener(v -> {
            popup.dismiss();
            PageRouter.getsInstance().build("/func/createGroup").withTarget(this).navigation();
        });
        popRoot.linNoticeSetting.setOnClickListener(v -> {
            popup.dismiss();
            PageRouter.getsInstance().build("/activity/notice_setting").navigation();
        });
        popRoot.linMessageCenter.setVisibility(View.GONE);
        popup = new PopupWindowHelper(pageControl.getContext(), 1);
        popup.show(popRoot.getRoot());
    }

    /** Reloads the notices page. */
    public void refreshNoticeList() {
        for (Fragment page : pagerAdapter.getFragments()) {
            if (page instanceof RefactorMessageNoticeFragment) {
                ((RefactorMessageNoticeFragment) page).reloadData();
            }
        }
    }

    /** Shows the chats page at its next conversation with unread messages. */
    public void locateUnreadMessage() {
        binding.viewPager.setCurrentItem(0, false);
        Fragment page = pagerAdapter.getFragments().get(0);
        if (page instanceof RefactorMessageItemFragment && ((RefactorMessageItemFragment) page).getBinding() != null) {
            ((RefactorMessageItemFragment) page).locateUnread();
        }
    }

    /**
     * Opens the drag layer over the pages with a page's pinned messages expanded: a tap opens one,
     * "more" or a tap beside the list closes the layer, and a message dragged off the list onto the
     * drop area is unpinned.
     */
    public void showDragView(final RefactorMessageItemFragment page, List<BaseMessageBean> pinned) {
        final RefactorMessageTopAdapter adapter = (RefactorMessageTopAdapter) ModuleFactory.create("RefactorMessageTopAdapter", getContext(), 1);
        adapter.setMessages(pinned);
        adapter.clickListener = new RefactorMessageTopAdapter.OnTopItemClickListener() {
            @Override
            public void onMessageClick(@NonNull BaseMessageBean message) {
                hideDragView();
                page.open(message);
            }

            @Override
            public void onMoreClick() {
                hideDragView();
            }
        };
        EpointDragView dragView = binding.dragView;
        if (explosionField == null) {
            explosionField = ExplosionField.attach2Window(getActivity());
        }
        dragView.setMExplosionField(explosionField);
        dragView.setAdapter(adapter);
        dragView.triggerEvent = index -> {
            BaseMessageBean message = adapter.getMessages().remove(index.intValue());
            adapter.notifyDataSetChanged();
            page.unpin(message);
            return Unit.INSTANCE;
        };
        dragView.setOaCancelListener(v -> {
            hideDragView();
            return Unit.INSTANCE;
        });
        dragView.setVisibility(View.VISIBLE);
    }

    /** Hides the drag layer of pinned messages. */
    public void hideDragView() {
        binding.dragView.setVisibility(View.GONE);
    }
}
