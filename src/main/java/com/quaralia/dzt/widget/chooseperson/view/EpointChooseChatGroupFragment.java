/*
 * Shows the chat-group picker as an expandable list and filters it in place from search events.
 * onReceiveMsg keeps an unfiltered copy of the adapter's groups and children. It then either
 * builds one result group from children whose groupname contains the keyword, or restores the
 * copy. Both branches go through showContacts, which builds a fresh adapter wired to the shared
 * chosen-group set and to the listener from createSelectListener.
 */
package com.quaralia.dzt.widget.chooseperson.view;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quaralia.app.widget.chooseperson.adapter.ChooseChatGroupAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseChatGroupFragment;
import com.quaralia.dzt.widget.chooseperson.adapter.EpointChooseChatGroupAdapter;
import com.quaralia.pagerouter.annotation.Route;

import framework.mobile.app.factory.ModuleFactory;
import app.chooseperson.contract.ChooseBuilder;
import frame.lib.app.widget.chooseperson.util.ChooseUtil;
import app.event.AppEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * 选择常用聊天组
 */
@Route(path = "/fragment/choosechatgroup/new")
public class EpointChooseChatGroupFragment extends ChooseChatGroupFragment {
    /**
     * Last search text. showContacts hands it to the adapter as its filter, so a rebuilt adapter
     * keeps the search.
     */
    public String keyword = "";
    /**
     * Unfiltered lists, copied from the adapter only while they are still empty. Each search
     * replaces the adapter with filtered data, so copying again would lose the full list that an
     * empty keyword restores.
     */
    public List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
    public List<List<Map<String, String>>> groupChildren = new ArrayList<List<Map<String, String>>>();
    public EpointChooseChatGroupAdapter adapter2;

    @Override
    public ChooseChatGroupAdapter.OnGroupCheckListener createSelectListener() {
        return new ChooseChatGroupAdapter.OnGroupCheckListener() {

            @Override
            public void onCheck(ChatGroupBean group, Map<String, String> childData, boolean isCheck) {
                LinkedHashSet<ChatGroupBean> mChoosedChatGroups = getChoosedChatGroups();

                // Single select with a host ends the choice at once: chosen users and groups are
                // cleared, only this group is kept, and host.cancel() runs. The method returns
                // before the selected flag or the list is touched.
                if (isSingleSelect() && host != null) {
                    LinkedHashSet<UserBean> mChoosedUsers = getChoosedUsers();
                    if (mChoosedUsers != null) {
                        mChoosedUsers.clear();
                    }

                    if (mChoosedChatGroups != null) {
                        mChoosedChatGroups.clear();

                        mChoosedChatGroups.add(group);

                        host.cancel();
                    }
                    return;
                }

                group.selected = isCheck;

                // Multi-select passes the set through ChooseUtil.clearChoosed before adding, and
                // an unchecked group is simply not re-added. Otherwise only this group is added or
                // removed.
                if (isMultiSelect()) {
                    if (mChoosedChatGroups != null) {
                        ChooseUtil.clearChoosed(mChoosedChatGroups);

                        if (isCheck) {
                            mChoosedChatGroups.add(group);
                        }
                    }
                } else {
                    if (mChoosedChatGroups != null) {
                        if (isCheck) {
                            mChoosedChatGroups.add(group);
                        } else {
                            mChoosedChatGroups.remove(group);
                        }
                    }
                }

                adapter2.notifyDataSetChanged();

                notifyHostChanged();
            }
        };
    }

    @Override
    public void onReceiveMsg(AppEvent appEvent) {
        super.onReceiveMsg(appEvent);

        //处理广播
        if (appEvent.code == 887766) {
            // EpointChoosePersonActivity's search watcher posts this code with the typed text
            // under "keyword".
            keyword = (String) appEvent.extras.get("keyword");
            //处理数据  进行搜索
            if (groups == null || groups.size() == 0) {
                groups = adapter2.getGroups();
            }
            if (groupChildren == null || groupChildren.size() == 0) {
                groupChildren = adapter2.getChildren();
            }
            if (!TextUtils.isEmpty(keyword)) {

                List<Map<String, String>> groupsData = new ArrayList<Map<String, String>>();
                Map<String, String> group = new HashMap<>();
                group.put("title", "关键词" + keyword + "搜索结果");
                groupsData.add(group);
                List<List<Map<String, String>>> childsData = new ArrayList<List<Map<String, String>>>();

                List<Map<String, String>> childDatas2 = new ArrayList<Map<String, String>>();
                for (int i = 0; i < groupChildren.size(); i++) {
                    List<Map<String, String>> childDatas = groupChildren.get(i);
                    for (int j = 0; j < childDatas.size(); j++) {
                        Map<String, String> map = childDatas.get(j);
                        String key = map.get("groupname");
                        // Matching is a plain substring test: keyword "dev" keeps "web dev team"
                        // (indexOf 4) and drops "design" (indexOf -1). Matches from all groups go
                        // into one list.
                        int num = key.indexOf(keyword);
                        if (num >= 0) {
                            childDatas2.add(map);
                        }
                    }
                }
                childsData.add(childDatas2);

                showContacts(groupsData, childsData);
                // The result has exactly one group, so index 0 is expanded to show the matches.
                binding.listView.expandGroup(0);
            } else {
                showContacts(groups, groupChildren);
            }
        }
    }

    @Override
    public void showContacts(@NonNull List<Map<String, String>> groupsData,
        List<List<Map<String, String>>> childsData) {
        // A new adapter is made on each call. The cast requires ModuleFactory's
        // "ChooseChatGroupAdapter" key to produce an EpointChooseChatGroupAdapter. adapter2 is
        // replaced here, and the listener and search code read it later.
        adapter2 = (EpointChooseChatGroupAdapter) ModuleFactory.instance.create("ChooseChatGroupAdapter", getContext(), groupsData, childsData);

        adapter2.setChoosedChatGroups(getChoosedChatGroups());
        adapter2.setShowChatGroup(isSingleSelect());

        adapter2.setFilter(keyword);

        boolean isShowDimension = false;
        ChooseBuilder mBuilder = getBuilder();
        if (mBuilder != null) {
            isShowDimension = mBuilder.isShowDimension();
        }
        adapter2.setShowDimension(isShowDimension);

        adapter2.setOnCheckListener(createSelectListener());

        if (null != binding.listView) {
            binding.listView.setAdapter(adapter2);
        }
    }
}
