package com.quaralia.app.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.base.page.PageControl;
import app.home.contract.ContactListView;
import app.net.api.ApiCallback;
import app.provider.ServiceLocator;
import app.router2.Router;
import app.ui.style.ImManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat group lists' presenter (ChatGroupActivity, OfflineChatGroupFragment, the chooser's chat
 * group page): the groups come from the IM plugin's "getGroupList" and are split into the groups
 * the user owns or manages (list 0) and the groups the user joined (list 1, which also carry
 * "roomid"/"roomname", as the IM's group change events do). The two lists and their titles are the
 * same instances for the presenter's life, as the views' adapters keep them.
 */
public class ChatGroupPresenter implements IChatGroup.IPresenter {

    public PageControl pageControl;
    public ContactListView view;
    public final List<Map<String, String>> groups = new ArrayList<>();
    public final List<List<Map<String, String>>> memberList = new ArrayList<>();
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ChatGroupPresenter(PageControl pageControl, ContactListView view) {
        this.pageControl = pageControl;
        this.view = view;
        String[] titles = {pageControl.getContext().getString(R.string.org_group_my),
                pageControl.getContext().getString(R.string.org_group_joined)};
        for (String title : titles) {
            Map<String, String> header = new HashMap<>();
            header.put("title", title);
            groups.add(header);
            memberList.add(new ArrayList<>());
        }
    }

    @Override
    public void start() {
        updateData();
    }

    @Override
    public void updateData() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getGroupList");
        Router.getInstance().navigateWithData(pageControl.getContext(), ImManager.getInstance().getImPlugin(), "provider",
                "serverOperation", params, new ApiCallback<JsonObject>() {
                    @Override
                    public void onResponse(@Nullable JsonObject data) {
                        JsonArray list = data == null || !data.has("infolist") ? new JsonArray() : data.getAsJsonArray("infolist");
                        handler.post(() -> showGroups(list));
                    }

                    @Override
                    public void onFailure(int code, @Nullable String message, @Nullable JsonObject data) {
                        handler.post(() -> {
                            if (view != null) {
                                view.stopRefreshing();
                                pageControl.toast(message);
                            }
                        });
                    }
                });
    }

    public void showGroups(JsonArray list) {
        if (view == null) {
            return;
        }
        memberList.get(0).clear();
        memberList.get(1).clear();
        for (JsonElement element : list) {
            Map<String, String> info = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                info.put(entry.getKey(), entry.getValue().isJsonNull() ? "" : entry.getValue().getAsString());
            }
            add(info);
        }
        view.showContacts(groups, memberList);
        view.stopRefreshing();
    }

    /** Files a group under the list its owner or manager flag says (the IM's "type" "2" or "3"). */
    public void add(Map<String, String> info) {
        boolean mine = "2".equals(info.get("type")) || "1".equals(info.get("ismanager"))
                || TextUtils.equals(info.get("ownerid"), commonInfoProvider.getUserInfo().optString("sequenceid"));
        if (!mine) {
            info.put("roomid", info.get("groupid"));
            info.put("roomname", info.get("groupname"));
        }
        memberList.get(mine ? 0 : 1).add(info);
    }

    public boolean remove(String groupId) {
        boolean removed = false;
        for (List<Map<String, String>> list : memberList) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(groupId, list.get(i).get("groupid"))) {
                    list.remove(i);
                    removed = true;
                }
            }
        }
        return removed;
    }

    @Override
    public void onDelete(String id, String groupType) {
        if (remove(id) && view != null) {
            view.showContacts(groups, memberList);
        }
    }

    @Override
    public void onCreateSuccess(Map<String, String> info) {
        onUpdate(info);
    }

    @Override
    public void onUpdate(Map<String, String> info) {
        remove(info.get("groupid"));
        add(new HashMap<>(info));
        if (view != null) {
            view.showContacts(groups, memberList);
        }
    }

    @Override
    public void onGetAllGroupsDone() {
        updateData();
    }

    @Override
    public void clickItem(int groupPosition, int childPosition) {
        Map<String, String> info = memberList.get(groupPosition).get(childPosition);
        Map<String, String> params = new HashMap<>();
        params.put("method", "goChatting");
        params.put("sequenceid", info.get("groupid"));
        params.put("name", info.get("groupname"));
        params.put("usertype", "2");
        Router.getInstance().navigateWithData(pageControl.getContext(), ImManager.getInstance().getImPlugin(), "provider",
                "openNewPage", params, null);
    }

    @Override
    public List<List<Map<String, String>>> getMemberList() {
        return memberList;
    }

    @Override
    public void onDestroy() {
        view = null;
    }
}
