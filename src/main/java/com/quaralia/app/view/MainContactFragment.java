/*
 * Shows a contacts tab with rows for the address book, offline address book, chat groups and own
 * device, above a pull-to-refresh list of recent contacts. onActivityCreated inflates the layout,
 * registers for EventBus, creates the presenter, builds the views and starts the presenter, which
 * answers through showRecentUsers or showLoadError. Recent contacts are requested again on every
 * onResume and on each pull-to-refresh. The chat-group and device rows follow ImManager:
 * updateOfflineVisibility recomputes them only when its value changes, and event 24577 reruns it.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.app.R;
import com.quaralia.app.adapter.ContactRecentUserAdapter;
import com.quaralia.app.presenter.MainContactPresenter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;
import com.quaralia.ui.component.search.CommonSearchActivity;

import core.mobile.app.databinding.MainContactBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.ui.style.ViewUtils2;
import app.ui.style.ImManager;
import app.event.AppEvent;
import framework.core.ui.page.control.ViewBinder;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
@Route(path = "/fragment/maincontact")
public class MainContactFragment extends BaseMainFragment {

    public MainContactPresenter presenter;
    public MainContactBinding binding;
    public ContactRecentUserAdapter recentAdapter;

    public ViewBinder searchBar;
    /**
     * Last value read from ImManager.getImPlugin(): null before the first check and "" after an
     * empty value, so the next non-empty value always counts as a change.
     */
    public String lastUserId; //上次记录的用户标识

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The layout is built and set here; the isRegistered check keeps a second run from
        // registering twice.
        super.onActivityCreated(savedInstanceState);
        binding = MainContactBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        presenter = (MainContactPresenter) ModuleFactory.presenterFactory.create("MainContactPresenter", pageControl, this);

        initView();
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter may be null if the fragment is destroyed before onActivityCreated ran.
        if (presenter != null) {
            presenter.onDestroy();
        }
        if(pageControl!=null){
            pageControl = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters with the view, while registration happens in onActivityCreated, which runs
        // again when the view is recreated.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 恢复或重启执行
     */
    @Override
    public void onResume() {
        super.onResume();
        // Relies on onActivityCreated having created the presenter before the first resume.
        presenter.requestRecentContact();
    }

    @Override
    public void initView() {
        super.initView();
        // Nav bar item 0 is shown only when the contact_offline string resource equals "1";
        // onNbRight opens the offline contacts page for position 0.
        getNbViewHolder().itemViews[0].setImageResource(R.mipmap.contact_nav_offline);
        getNbViewHolder().itemViews[0].clearColorFilter();
        String offlineContact = pageControl.getContext().getString(R.string.contact_offline);
        if (!TextUtils.equals(offlineContact, "1")) {
            getNbViewHolder().itemViews[0].setVisibility(View.GONE);
        } else {
            getNbViewHolder().itemViews[0].setVisibility(View.VISIBLE);
        }
        // On the first call lastUserId is null, so any non-empty value refreshes the rows.
        updateOfflineVisibility();
        //顶部搜索
        initSearchBar();


        setTitle(getString(R.string.tab_contact));
        ///最近的会话
        binding.recyclerView.setNestedScrollingEnabled(false);
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.refreshLayout.setEnableLoadMore(false);
        binding.refreshLayout.setOnRefreshListener(refreshLayout -> {
            presenter.requestRecentContact();
        });
        bindClickListeners();
    }


    public void initSearchBar() {
        searchBar = new ViewBinder(pageControl);
        ViewUtils2.resetView(searchBar);
        // Both branches set the same hint.
        if (ImManager.getInstance().hasImPlugin()) {
            searchBar.searchInput.setHint(getString(R.string.search_contact_hint));
        } else {
            searchBar.searchInput.setHint(getString(R.string.search_contact_hint));
        }
        // Opens search with TAG 4 and an empty keyword; fromSearchPage is true only when the host
        // context is a CommonSearchActivity.
        searchBar.setOnSearchClick(view -> PageRouter.getsInstance()
                .build("/activity/search")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .withInt("TAG", 4)
                .withString("search_keyword", "")
                .withBoolean("fromSearchPage", this.getContext() instanceof CommonSearchActivity)
                .navigation(getActivity()));
    }

    public void showRecentUsers(List<Map<String, String>> contacts) {
        // INVISIBLE hides an empty recent section but keeps its space in the layout.
        if (contacts.isEmpty()) {
            binding.recentLayout.setVisibility(View.INVISIBLE);
        } else {
            binding.recentLayout.setVisibility(View.VISIBLE);
        }

        if (binding.refreshLayout != null) {
            binding.refreshLayout.finishRefresh();
        }
        //最近会话
        if (recentAdapter == null) {
            recentAdapter = createRecentAdapter(contacts);
            recentAdapter.setOnItemLongClickListener((adapter, view, position) -> {
                // Long clicks are ignored while the host activity is finishing.
                if (getActivity().isFinishing()) return;
                presenter.longClickRecentContact(position);
            });
        } else {
            if (binding.recyclerView.getAdapter() != recentAdapter) {
                binding.recyclerView.setAdapter(recentAdapter);
            }
            recentAdapter.notifyDataSetChanged();
        }
    }

    public void showLoadError(String error) {
        if (binding.refreshLayout != null) binding.refreshLayout.finishRefresh();
        toast(error);
    }

    @Override
    public void setTitle(String title) {
        pageControl.getNavBar().getViewHolder().titleView.setText(title);
    }

    public ContactRecentUserAdapter createRecentAdapter(List<Map<String, String>> contacts) {
        // The new adapter is attached to the list here, and item clicks pass their position to the
        // presenter.
        ContactRecentUserAdapter recentUserAdapter = (ContactRecentUserAdapter) ModuleFactory.adapterFactory.create("ContactRecentUserAdapter",getContext(), contacts);
        recentUserAdapter.setOnItemClickListener((adapter, view, position) -> {
            presenter.clickRecentContact(position);
        });
        binding.recyclerView.setAdapter(recentUserAdapter);
        return recentUserAdapter;
    }

    public void bindClickListeners() {
        //通讯录
        binding.contactItem.setOnClickListener(v -> {
            // Both address book rows open ContactActivity, with 0 here and 1 for the offline row.
            ContactActivity.go(getContext(), 0);
        });
        //通讯录离线通讯录
        binding.offlineContactItem.setOnClickListener(v -> {
            ContactActivity.go(getContext(), 1);
        });
        //通讯录聊天群
        binding.chatGroupItem.setOnClickListener(v -> {
            PageRouter.getsInstance().build("/activity/chatgroup").navigation(getContext());
        });
        //我的设备
        binding.myDeviceItem.setOnClickListener(v -> {
            presenter.goChatMyDevice();
        });
    }

    @Override
    public void onNbRight(View view, int position) {
        super.onNbRight(view, position);
        if (position == 0) {
            FrmFragmentActivity.go(pageControl.getContext(), OfflineContactFragment.class);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AppEvent event) {
        // The base handler runs first; only event 24577 adds work here.
        super.onReceiveMsg(event);
        if (24577 == event.code) {
            updateOfflineVisibility();
        }
    }

    public void updateOfflineVisibility() {
        String userId = ImManager.getInstance().getImPlugin();
        // An empty value hides both rows and resets lastUserId. For example, "" then "u1" shows
        // the rows when hasImPlugin() is true, and a second "u1" changes nothing.
        if (TextUtils.isEmpty(userId)) {
            binding.chatGroupItem.setVisibility(View.GONE);
            binding.myDeviceItem.setVisibility(View.GONE);
            lastUserId = "";
            return;
        }
        //用户标识变化时刷新入口的显示
        if (!TextUtils.equals(lastUserId, userId)) {
            lastUserId = userId;
            if (ImManager.getInstance().hasImPlugin()) {
                binding.chatGroupItem.setVisibility(View.VISIBLE);
                binding.myDeviceItem.setVisibility(View.VISIBLE);
            }else{
                binding.chatGroupItem.setVisibility(View.GONE);
                binding.myDeviceItem.setVisibility(View.GONE);
            }
        }
    }
}
