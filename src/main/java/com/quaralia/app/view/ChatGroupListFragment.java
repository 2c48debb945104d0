/*
 * Shows one tab's group list for ChatGroupActivity. The groupPosition argument selects which of
 * the presenter's member lists it displays. It takes the hosting activity's presenter, starts it,
 * and listens on EventBus. An 8888 event shows or hides the empty status and builds or refreshes
 * the adapter; an 8889 event finishes pull-to-refresh. Row clicks and refreshes go back to the
 * shared presenter.
 */
package com.quaralia.app.view;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.ChatGroupListAdapter;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseFragment;

import framework.core.app.databinding.ChatGroupListBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.event.AppEvent;
import frame.lib.ui.page.control.ListLayoutHelper;
import lib.shared.ui.widget.listener.ItemClickListener;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;


@Route(path = "/fragment/chatgrouplist")
public class ChatGroupListFragment extends FrmBaseFragment implements ItemClickListener {

    public int groupPosition;
    public ChatGroupListAdapter adapter;
    @Nullable
    public IChatGroup.IPresenter presenter;
    public ChatGroupListBinding binding;
    public ListLayoutHelper listHelper;

    public static ChatGroupListFragment newInstance(int groupPosition) {
        // The position travels as a route argument, and initView reads it back from getArguments.
        return (ChatGroupListFragment) PageRouter.getsInstance().build("/fragment/chatgrouplist").withInt("groupPosition", groupPosition).navigation();
    }

    /**
     * Returns null when the fragment is hosted by any other activity. In that case start is
     * skipped and onReceiveMsg ignores every event.
     */
    @Nullable
    public IChatGroup.IPresenter getPresenter() {
        Activity activity = getActivity();
        if (activity instanceof ChatGroupActivity) {
            return ((ChatGroupActivity) getActivity()).getPresenter();
        } else {
            return null;
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // Passes both the tab position and the row, so the presenter knows which of its lists was
        // clicked.
        presenter.clickItem(groupPosition, position);
    }

    public void initView() {
        pageControl.getNbBar().hide();
        // Without arguments, groupPosition keeps its default of 0 and the fragment behaves as the
        // first tab.
        if (getArguments() != null) {
            groupPosition = getArguments().getInt("groupPosition");
        }
        // A pull asks the presenter to reload. The spinner stops only when an 8889 event arrives.
        binding.refreshLayout.setOnRefreshListener(refreshLayout -> presenter.updateData());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = ChatGroupListBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        // The guard avoids registering twice. Registration is redone for each new view because
        // onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The helper controls the status overlay over the recycler view and is also handed to the
        // page control.
        listHelper = new ListLayoutHelper(pageControl, binding.statusContainer, binding.recyclerView);
        pageControl.setListLayoutHelper(listHelper);
        initView();
        // The presenter is looked up only after the view and list helper exist, because start may
        // lead to events this fragment handles.
        presenter = getPresenter();
        if (presenter != null)
            presenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Clearing the adapter makes the next view build a new one against its own RecyclerView.
        adapter = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AppEvent appEvent) {
        if (presenter == null)
            return;
        if (appEvent.code == 8888) {
            // A null or empty list shows the empty message for this tab: "manage" text for
            // position 0, "join" text for position 1. Any other position leaves the status
            // unchanged.
            if (presenter.getMemberList().get(groupPosition) == null || ((List) presenter.getMemberList().get(groupPosition)).size() == 0) {
                if (groupPosition == 0) {
                    listHelper.showStatus(R.mipmap.img_person_none_bg, getContext().getString(R.string.org_im_nogroups_manage));
                } else if (groupPosition == 1) {
                    listHelper.showStatus(R.mipmap.img_person_none_bg, getContext().getString(R.string.org_im_nogroups_join));
                }
            } else {
                listHelper.hideStatus();
            }
            // The adapter is built once per view, from the list present at the first 8888 event
            // after the view is created. Later events only notify it.
            if (adapter == null) {
                adapter = (ChatGroupListAdapter) ModuleFactory.adapterFactory.create("ChatGroupListAdapter", getContext(), groupPosition, presenter.getMemberList().get(groupPosition));
                binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                binding.recyclerView.setAdapter(adapter);
                adapter.setItemClickListener(this);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        // This check is separate from the 8888 one, so an event is tested against both codes.
        if (appEvent.code == 8889) {
            if (binding.refreshLayout != null)
                binding.refreshLayout.finishRefresh();
        }
    }
}
