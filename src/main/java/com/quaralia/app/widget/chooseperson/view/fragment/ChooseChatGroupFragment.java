/*
 * Shows chat groups in an expandable list and records the checked ones in the host's chosen-group
 * set. onActivityCreated inflates the binding, registers for EventBus, wires the list helper and
 * starts the ChatGroupPresenter, which delivers data back through showContacts. onReceiveMsg
 * forwards app events by code to the presenter's delete, create, update and all-groups-done
 * handlers. In single-select mode a tap clears both user and group selections, keeps only that
 * group and calls host.cancel. Otherwise the set is updated, the list redrawn and the host
 * notified.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.app.widget.chooseperson.adapter.ChooseChatGroupAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.pagerouter.annotation.Route;

import lib.core.app.databinding.ChooseChatGroupBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.home.contract.ContactListView;
import app.chooseperson.contract.ChooseBuilder;
import frame.lib.app.widget.chooseperson.util.ChooseUtil;
import app.event.AppEvent;
import frame.lib.ui.page.control.ListLayoutHelper;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择聊天群
 */
@Route(path = "/fragment/choosechatgroup")
public class ChooseChatGroupFragment extends ChooseBaseFragment implements ContactListView {

	public ChooseChatGroupAdapter adapter;
	public ChooseChatGroupBinding binding;
	public IChatGroup.IPresenter presenter;

	/**
	 * Retitles the tab and re-syncs the list and host, since another tab may have changed the
	 * shared sets while this one was hidden.
	 */
	@Override
	public void onShow() {
		super.onShow();
		setTitle(getString(R.string.choose_person_tab_group));
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			notifyHostChanged();
		}
	}

	public ChooseChatGroupAdapter.OnGroupCheckListener createSelectListener() {
		return new ChooseChatGroupAdapter.OnGroupCheckListener() {
			@Override
			public void onCheck(ChatGroupBean entry, Map<String, String> map, boolean isChecked) {
				LinkedHashSet<ChatGroupBean> choosedChatGroups = getChoosedChatGroups();
				// Single-select needs a host; host.cancel runs only if the group set exists, and
				// neither entry.selected nor the list is updated here.
				if (isSingleSelect() && host != null) {
					LinkedHashSet<UserBean> choosedUsers = getChoosedUsers();
					if (choosedUsers != null) {
						choosedUsers.clear();
					}
					if (choosedChatGroups != null) {
						choosedChatGroups.clear();
						choosedChatGroups.add(entry);
						host.cancel();
					}
				} else {
					entry.selected = isChecked;
					// Dimension mode passes the set to ChooseUtil.clearChoosed first, then adds
					// the entry only when checked.
					if (isMultiSelect()) {
						if (choosedChatGroups != null) {
							ChooseUtil.clearChoosed(choosedChatGroups);
							if (isChecked) {
								choosedChatGroups.add(entry);
							}
						}
					} else {
						if (choosedChatGroups != null) {
							if (isChecked) {
								choosedChatGroups.add(entry);
							} else {
								choosedChatGroups.remove(entry);
							}
						}
					}
					adapter.notifyDataSetChanged();
					notifyHostChanged();
				}
			}
		};
	}

	@Override
	public void initView() {
		super.initView();
		// Needs binding already inflated, which is why onActivityCreated inflates it before
		// calling initView.
		ListLayoutHelper layoutHelper = new ListLayoutHelper(pageControl, binding.refreshLayout, binding.listView);
		pageControl.setListLayoutHelper(layoutHelper);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		binding = ChooseChatGroupBinding.inflate(LayoutInflater.from(getContext()));
		setLayout(binding.getRoot());
		// The guard avoids a second registration; onDestroyView unregisters.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initView();
		// Created after initView, so pageControl already has its list helper when presenter.start
		// loads data.
		presenter = (IChatGroup.IPresenter) ModuleFactory.presenters.create("ChatGroupPresenter", pageControl,
				this);
		presenter.start();
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveMsg(AppEvent event) {
		// These codes require an "id" extra; "type" is optional and defaults to "".
		if (8194 == event.code || 8195 == event.code) {
			String id = event.extras.get("id").toString();
			String groupType = "";
			if (event.extras.containsKey("type")) {
				groupType = event.extras.get("type").toString();
			}
			presenter.onDelete(id, groupType);
		} else if (8197 == event.code || 8198 == event.code) {
			// The info extra is forwarded only when it is a Map.
			if (event.extras.get("info") instanceof Map) {
				presenter.onCreateSuccess((Map<String, String>) event.extras.get("info"));
			}
		} else if (8196 == event.code) {
			if (event.extras.get("info") instanceof Map) {
				presenter.onUpdate((Map<String, String>) event.extras.get("info"));
			}
		} else if (8448 == event.code) {
			// Only the exact action string below triggers the presenter; any other action is
			// ignored.
			String action = "";
			if (event.extras.get("action") != null) {
				action = event.extras.get("action").toString();
			}
			if ("com.qim.im.getAllGroupsDone".equals(action)) {
				presenter.onGetAllGroupsDone();
			}
		}
	}

	@Override
	public void showContacts(@NonNull List<Map<String, String>> group_user, List<List<Map<String, String>>> userMapList) {
		// Only the first call builds the adapter with the given lists; later calls just re-attach
		// it if needed and notify, without passing their new lists to it.
		if (adapter == null) {
			adapter = (ChooseChatGroupAdapter) ModuleFactory.adapters.create("ChooseChatGroupAdapter",
					getContext(), group_user, userMapList);
			adapter.setChoosedChatGroups(getChoosedChatGroups());
			adapter.setShowChatGroup(isSingleSelect());
			ChooseBuilder builder = getBuilder();
			// Without a builder, dimension mode stays off.
			boolean showDimension = false;
			if (builder != null) {
				showDimension = builder.isShowDimension();
			}
			adapter.setShowDimension(showDimension);
			adapter.setOnCheckListener(createSelectListener());
			if (binding.listView != null) {
				binding.listView.setAdapter(adapter);
			}
		} else {
			if (binding.listView.getExpandableListAdapter() != adapter) {
				binding.listView.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Nothing to stop; the method exists only to satisfy ContactListView.
	 */
	@Override
	public void stopRefreshing() {

	}
}
