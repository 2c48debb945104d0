/*
 * Shows chat groups in an expandable list that a "ChatGroupPresenter" from ModuleFactory fills
 * through showContacts. Child clicks, pull-to-refresh and EventBus group events are all forwarded
 * to that presenter. Setup happens in onActivityCreated: the binding is inflated, the fragment
 * registers on the default EventBus, and listeners and the list layout helper are attached. Only
 * then is the presenter created and started, and it ends a refresh through stopRefreshing.
 * EventBus registration is dropped in onDestroyView, while the presenter is destroyed later in
 * onDestroy.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.adapter.ChatGroupExpandableAdapter;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseFragment;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import framework.mobile.app.databinding.OfflineChatGroupBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.home.contract.ContactListView;
import app.image.util.ViewStyleUtils;
import app.event.AppEvent;
import frame.lib.ui.page.control.ListLayoutHelper;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/fragment/offlinechatgroup")
public class OfflineChatGroupFragment extends FrmBaseFragment implements ContactListView, ExpandableListView.OnChildClickListener, AbsListView.OnScrollListener, OnRefreshListener {
    public ChatGroupExpandableAdapter adapter;
    public IChatGroup.IPresenter presenter;
    public OfflineChatGroupBinding binding;

    public static OfflineChatGroupFragment createInstance() {
        // Built through the page router by the same path as the @Route annotation, with pageStyle
        // -1, and cast to this class.
        return (OfflineChatGroupFragment) PageRouter.getsInstance().build("/fragment/offlinechatgroup")
                .withInt("pageStyle", -1)
                .navigation();
    }


    public void initView() {
        ViewStyleUtils.clearText(this.pageControl);
        binding.expandableListView.setOnChildClickListener(this);
        binding.expandableListView.setOnScrollListener(this);
        binding.refreshLayout.setOnRefreshListener(this);
        ListLayoutHelper listLayoutHelper = new ListLayoutHelper(this.pageControl, binding.statusLayout, binding.expandableListView);
        this.pageControl.setListLayoutHelper(listLayoutHelper);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = OfflineChatGroupBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        // EventBus throws when an already registered subscriber registers again, so this check
        // keeps a repeated onActivityCreated from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        // Created after initView, so pageControl already carries the list layout helper when the
        // presenter receives it; start is the first call made on it.
        presenter = (IChatGroup.IPresenter) ModuleFactory.presenters.create("ChatGroupPresenter", pageControl, this);
        presenter.start();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        presenter.clickItem(groupPosition, childPosition);
        // Returning false reports the click as not handled, so the list's default child-click
        // handling still runs.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageControl != null) {
            pageControl = null;
        }
        // presenter is still null if onActivityCreated never ran, hence the check.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AppEvent appEvent) {
        String action;
        String key;

        String tab;

        //delete group
        if (8194 == appEvent.code || 8195 == appEvent.code) {
            // Codes 8194 and 8195 take the same path; "type" is optional and becomes an empty
            // string when absent, while "id" is read unconditionally.
            key = appEvent.extras.get("id").toString();
            tab = appEvent.extras.containsKey("type") ? appEvent.extras.get("type").toString() : "";
            presenter.onDelete(key, tab);

            //create group success
        } else if (8197 == appEvent.code || 8198 == appEvent.code) {
            // The instanceof test skips events whose "info" is missing or not a map, so the cast
            // below only ever runs on a map.
            if (appEvent.extras.get("info") instanceof Map) {
                presenter.onCreateSuccess((Map<String, String>) appEvent.extras.get("info"));
            }

            //update group
        } else if (8196 == appEvent.code) {

            if (appEvent.extras.get("info") instanceof Map) {
                presenter.onUpdate((Map<String, String>) appEvent.extras.get("info"));
            }


            //get all groups done
        } else if (8448 == appEvent.code) {

            // A missing action becomes an empty string, which matches no action, so such an event
            // is ignored.
            action = appEvent.extras.get("action") != null ? appEvent.extras.get("action").toString() : "";

            if ("com.qim.im.getAllGroupsDone".equals(action)) {

                presenter.onGetAllGroupsDone();

            }

            //reload data
        } else if (3002 == appEvent.code) {
            // Same reload that a pull-to-refresh triggers in onRefresh.
            presenter.updateData();
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Refresh is enabled only when the list sits at its very top: first item 0 and its view
        // either absent or at top 0. For example, firstVisibleItem 3, or item 0 scrolled up by 40
        // pixels, disables it so a downward drag scrolls the list instead.
        View topView = view.getChildAt(firstVisibleItem);
        binding.refreshLayout.setEnabled(firstVisibleItem == 0 && (topView == null || topView.getTop() == 0));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void showContacts(@NonNull List<Map<String, String>> chatGroups, List<List<Map<String, String>>> contacts) {
        // The adapter is made once from the first lists. On later calls the chatGroups and
        // contacts arguments are not passed anywhere; the existing adapter is re-attached only if
        // the list shows another one, and is then told its data changed.
        if (adapter == null) {
            adapter = (ChatGroupExpandableAdapter) ModuleFactory.adapters.create("ChatGroupExpandableAdapter", getContext(), chatGroups, contacts);
            if (binding.expandableListView != null) {
                binding.expandableListView.setAdapter(adapter);
            }
        } else {
            if (binding.expandableListView.getExpandableListAdapter() != adapter) {
                binding.expandableListView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void stopRefreshing() {
        // Ends the refresh indicator that onRefresh started by calling presenter.updateData.
        binding.refreshLayout.finishRefresh();
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.updateData();
    }

}
