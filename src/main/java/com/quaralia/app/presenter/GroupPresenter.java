package com.quaralia.app.presenter;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaralia.app.R;
import com.quaralia.app.impl.IGroup$IPresenter;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.pagerouter.core.PageRouter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.address.api.AddressRequests;
import app.auth.callback.JsonCallback;
import app.auth.network.RxTransformers;
import app.base.page.PageControl;
import app.home.contract.OrgListView;
import framework.core.ui.widget.dialog.DialogUtil;
import io.reactivex.Observable;

/**
 * The address book groups page's presenter ("GroupPresenter"): tab 0 holds the user's own groups
 * (shown as the editable tree: create a group, long press a group to delete it or a person to take
 * them out of it), tab 1 the public groups (showOrgs). Each group's people come from the address
 * book list of that type, matched by "groupguid". Each tab's two lists are the same instances for
 * the presenter's life, as the page's adapters keep them.
 */
public class GroupPresenter implements IGroup$IPresenter {

    public final PageControl pageControl;
    public OrgListView view;
    public int tab = 0;
    public final List<Map<String, String>> myGroups = new ArrayList<>();
    public final List<List<Map<String, String>>> myPeople = new ArrayList<>();
    public final List<Map<String, String>> publicGroups = new ArrayList<>();
    public final List<List<Map<String, String>>> publicPeople = new ArrayList<>();

    public GroupPresenter(PageControl pageControl, OrgListView view) {
        this.pageControl = pageControl;
        this.view = view;
    }

    @Override
    public void start() {
        updateData();
    }

    @Override
    public void updateData() {
        final boolean isPublic = tab == 1;
        request(AddressRequests.getMyAddressGroupList(isPublic), groupData ->
                request(AddressRequests.getMyAddressBookList(isPublic, "", "", 1, 0), peopleData -> {
                    List<Map<String, String>> groups = isPublic ? publicGroups : myGroups;
                    List<List<Map<String, String>>> people = isPublic ? publicPeople : myPeople;
                    groups.clear();
                    people.clear();
                    groups.addAll(rows(groupData, "grouplist"));
                    List<Map<String, String>> all = rows(peopleData, "userlist");
                    for (Map<String, String> group : groups) {
                        // the group rows are titled by "title", as the group adapters read them
                        group.put("title", group.get("groupname"));
                        List<Map<String, String>> members = new ArrayList<>();
                        for (Map<String, String> person : all) {
                            if (String.valueOf(group.get("groupguid")).equals(person.get("groupguid"))) {
                                members.add(person);
                            }
                        }
                        people.add(members);
                    }
                    if (view != null) {
                        show();
                        view.stopRefreshing();
                    }
                }));
    }

    @Override
    public void changeTab(int index, boolean firstLoad) {
        if (view == null) {
            return;
        }
        view.showOrgPage(tab, index);
        tab = index;
        if (firstLoad) {
            updateData();
        } else {
            show();
        }
    }

    @Override
    public void clickItem(int groupPosition, int childPosition) {
        Map<String, String> person = person(groupPosition, childPosition);
        if (person != null) {
            PageRouter.getsInstance().build("/activity/contactPeopleDetailActivity")
                    .withString("userguid", person.get("objectguid")).navigation();
        }
    }

    @Override
    public void longClickItem(int groupPosition, int childPosition) {
        if (tab != 0 || groupPosition < 0 || groupPosition >= myGroups.size()) {
            return;
        }
        final String groupGuid = myGroups.get(groupPosition).get("groupguid");
        final Map<String, String> person = childPosition < 0 ? null : person(groupPosition, childPosition);
        if (childPosition >= 0 && person == null) {
            return;
        }
        String message = person == null ? pageControl.getContext().getString(R.string.contact_group_del_hint)
                : person.get("objectname");
        DialogUtil.showConfirm(pageControl.getContext(), message, (dialog, which) -> {
            Observable<BaseData<JsonObject>> change = person == null ? AddressRequests.deleteMyAddressGroup(groupGuid)
                    : AddressRequests.deleteMyAddressBook(groupGuid, person.get("objectguid"));
            request(change, data -> updateData());
        }, (dialog, which) -> {
        });
    }

    @Override
    public void createGroup() {
        final EditText name = new EditText(pageControl.getContext());
        name.setHint(R.string.contact_group_name_hint1);
        new AlertDialog.Builder(pageControl.getContext())
                .setTitle(R.string.contact_group_edit_group)
                .setView(name)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String groupName = name.getText().toString().trim();
                    if (groupName.isEmpty()) {
                        pageControl.toast(pageControl.getContext().getString(R.string.contact_group_name_hint1));
                    } else {
                        request(AddressRequests.addMyAddressGroup(groupName, ""), data -> updateData());
                    }
                })
                .show();
    }

    @Override
    public void intentResult(int requestCode, Intent data) {
        updateData();
    }

    private void show() {
        if (tab == 1) {
            view.showOrgs(publicGroups, publicPeople);
        } else {
            view.showOrgTree(myGroups, myPeople);
        }
    }

    @Nullable
    private Map<String, String> person(int groupPosition, int childPosition) {
        List<List<Map<String, String>>> people = tab == 1 ? publicPeople : myPeople;
        if (groupPosition < 0 || groupPosition >= people.size()) {
            return null;
        }
        List<Map<String, String>> members = people.get(groupPosition);
        return childPosition < 0 || childPosition >= members.size() ? null : members.get(childPosition);
    }

    private static List<Map<String, String>> rows(@Nullable JsonObject custom, String key) {
        JsonArray array = custom != null && custom.has(key) && custom.get(key).isJsonArray() ? custom.getAsJsonArray(key) : new JsonArray();
        List<Map<String, String>> rows = new Gson().fromJson(array, new TypeToken<List<Map<String, String>>>() {
        }.getType());
        return rows == null ? new ArrayList<>() : rows;
    }

    private interface Then {
        void run(@Nullable JsonObject custom);
    }

    /** Sends the request; its "custom" goes to then, a failure is shown and stops the refreshing. */
    private void request(@Nullable Observable<BaseData<JsonObject>> request, Then then) {
        if (request == null) {
            pageControl.toast("\u670d\u52a1\u5730\u5740\u672a\u914d\u7f6e");
            if (view != null) {
                view.stopRefreshing();
            }
            return;
        }
        request.compose(RxTransformers.defaultTransformer()).subscribe(new JsonCallback<JsonObject>() {
            @Override
            public void onSuccess(@Nullable JsonObject custom) {
                then.run(custom);
            }

            @Override
            public void onError(int code, @Nullable String message, @Nullable JsonObject info) {
                pageControl.toast(message);
                if (view != null) {
                    view.stopRefreshing();
                }
            }
        });
    }
}
