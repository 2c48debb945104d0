package com.quaralia.app.widget.chooseperson.presenter;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.quaralia.app.widget.chooseperson.bean.GroupBean;
import com.quaralia.app.widget.chooseperson.bean.GroupUserBean;
import com.quaralia.app.widget.chooseperson.impl.IChooseGroupModule;

import java.util.ArrayList;
import java.util.List;

import app.base.page.PageControl;
import app.chooseperson.contract.ChooseGroupView;
import app.chooseperson.contract.GroupDataSource;
import app.chooseperson.repository.GroupDataRepository;
import app.net.api.ApiCallback;

/**
 * The person chooser's group page: loads the public groups (type 1) or my groups (type 0), and
 * the members of a tapped group, which are kept on the group so it opens at once the next time.
 */
public class ChooseGroupModulePresenter implements IChooseGroupModule.IPresenter {

    public ChooseGroupView view;
    public PageControl pageControl;
    public final GroupDataSource model;
    public int groupType = 1;
    public final List<GroupBean> groupList = new ArrayList<>();

    public ChooseGroupModulePresenter(ChooseGroupView view, PageControl pageControl) {
        this.view = view;
        this.pageControl = pageControl;
        model = new GroupDataRepository();
    }

    @Override
    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    @Override
    public void start() {
        requestGroupList();
    }

    @Override
    public void requestGroupList() {
        if (pageControl == null) {
            return;
        }
        pageControl.showLoading();
        model.loadGroupList(pageControl.getContext(), groupType, new ApiCallback<List<GroupBean>>() {
            @Override
            public void onResponse(@Nullable List<GroupBean> groups) {
                if (view == null) {
                    return;
                }
                pageControl.hideLoading();
                groupList.clear();
                if (groups != null) {
                    groupList.addAll(groups);
                }
                view.showGroups(groupList);
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject errorBody) {
                if (view == null) {
                    return;
                }
                pageControl.hideLoading();
                pageControl.toast(msg);
                view.showGroups(groupList);
            }
        });
    }

    @Override
    public List<GroupBean> getGroupList() {
        return groupList;
    }

    @Override
    public void requestGroupMemberList(GroupBean groupBean) {
        if (pageControl == null || groupBean == null) {
            return;
        }
        pageControl.showLoading();
        model.loadGroupUsers(pageControl.getContext(), groupBean.groupguid, groupType, new ApiCallback<List<GroupUserBean>>() {
            @Override
            public void onResponse(@Nullable List<GroupUserBean> users) {
                if (view == null) {
                    return;
                }
                pageControl.hideLoading();
                groupBean.groupUsers.clear();
                if (users != null) {
                    groupBean.groupUsers.addAll(users);
                }
                view.onGroupChosen(groupBean);
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject errorBody) {
                if (view == null) {
                    return;
                }
                pageControl.hideLoading();
                pageControl.toast(msg);
                view.onGroupChosen(groupBean);
            }
        });
    }

    @Override
    public void onDestroy() {
        view = null;
        pageControl = null;
    }
}
