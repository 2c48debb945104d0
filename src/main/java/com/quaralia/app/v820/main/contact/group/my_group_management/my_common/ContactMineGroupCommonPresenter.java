/*
 * Calls the contact-group API for the common-group fragment to load, add, rename and delete groups
 * and to save their order. Each add, rename or delete reloads the whole list on success and toasts
 * the server message on failure. Loading passes either the fetched groups or null to
 * fragment.showGroups. The saved order is reported not to the fragment but to the ReplaySubject
 * the host activity passes in.
 */
package com.quaralia.app.v820.main.contact.group.my_group_management.my_common;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import common.platform.app.feature.main.contact.group.ContactGroupApi;
import app.net.api.ApiCallback;
import app.common.AppContext;
import app.router2.Router;
import app.base.page.PageControl;

import io.reactivex.subjects.ReplaySubject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 最常用联系人分组
 */
public class ContactMineGroupCommonPresenter {
    public final PageControl view;
    public final ContactMineGroupCommonFragment fragment;
    public final ContactGroupApi groupApi;

    public ContactMineGroupCommonPresenter(PageControl view, ContactMineGroupCommonFragment fragment) {
        this.view = view;
        this.fragment = fragment;
        // The API object is built once from the page control's context, and loadGroups later reads
        // the fetched groups back from it.
        groupApi = new ContactGroupApi(view.getContext());
    }

    /**
     * 新建分组
     */
    public void addGroup(String groupName) {
        groupApi.add(groupName, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject jsonObject) {
                // Reloads the full list rather than patching it, so the fragment shows the
                // server's view of the groups.
                loadGroups();
            }

            @Override
            public void onFailure(int i, @Nullable String s, @Nullable JsonObject jsonObject) {
                if (null != view) {
                    view.toast(s);
                }
            }
        });
    }

    /**
     * 删除分组
     */
    public void deleteGroup(String groupid) {
        groupApi.delete(groupid, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject jsonObject) {
                loadGroups();
            }

            @Override
            public void onFailure(int i, @Nullable String s, @Nullable JsonObject jsonObject) {
                if (null != view) {
                    view.toast(s);
                }
            }
        });
    }

    /**
     * 重命名分组
     */
    public void renameGroup(String groupId, String groupName) {
        groupApi.rename(groupId, groupName, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject jsonObject) {
                loadGroups();
            }

            @Override
            public void onFailure(int i, @Nullable String s, @Nullable JsonObject jsonObject) {
                if (null != view) {
                    view.toast(s);
                }
            }
        });
    }


    /***
     * 提交分组顺序
     */
    public void submitOrder(List<Map<String, String>> items, ReplaySubject<Pair<Boolean, String>> orderSubject) {
        // Only each group's guid is sent, in the current list order, which is the dragged order;
        // for example, guids a then b produce
        // {"grouporder":[{"groupguid":"a"},{"groupguid":"b"}]}.
        List<Map<String, String>> groupList = new LinkedList<>();
        for (Map<String, String> group : items) {
            Map<String, String> map = new HashMap<>(1);
            String property = group.get("groupguid");
            // A missing guid is sent as an empty string, so the number of entries still matches
            // the list.
            if (property == null) property = "";
            map.put("groupguid", property);
            groupList.add(map);
        }
        Map<String, List<Map<String, String>>> request = new HashMap<>(1);
        request.put("grouporder", groupList);


        Map<String, String> param = new HashMap<>(2);
        param.put("method", "myAddressGroupOrder");
        param.put("grouporder", new Gson().toJson(request));
        // Sent through the router by path, with the method name in the parameters.
        Router.getInstance().routeByPath(AppContext.getContext(), "contact.provider.serverOperation", param, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject jsonObject) {
                // A success pair with an empty message; the activity's subscriber reads the first
                // element.
                orderSubject.onNext(new Pair<>(Boolean.TRUE, ""));
            }

            @Override
            public void onFailure(int i, @Nullable String s, @Nullable JsonObject jsonObject) {
                // A failure pair that carries the localized failure text.
                orderSubject.onNext(new Pair<>(Boolean.FALSE, view.getContext().getString(R.string.contact_my_order_fail)));
            }
        });

    }


    /**
     * 加载分组
     */
    public void loadGroups() {
        if (null != view) {
            view.showLoading();
        }
        // After a successful load the groups are read from the API object instead of from the
        // response argument.
        groupApi.load("", new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject jsonObject) {
                if (null != view) {
                    view.hideLoading();
                }
                if (null != fragment) {
                    fragment.showGroups(groupApi.getGroups());
                }
            }

            @Override
            public void onFailure(int i, @Nullable String s, @Nullable JsonObject jsonObject) {
                if (null != view) {
                    view.hideLoading();
                    view.toast(s);
                }
                if (null != fragment) {
                    // Passing null makes the fragment show its empty-state page.
                    fragment.showGroups(null);
                }
            }
        });
    }
}
