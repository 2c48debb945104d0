package com.quaralia.app.widget.chooseperson.presenter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChooseMainModule;

import java.util.List;
import java.util.Map;

import app.base.page.PageControl;
import app.chooseperson.contract.ChooseOuPageView;
import app.chooseperson.contract.UserDataSource;
import app.chooseperson.repository.UserDataRepository;
import app.common.util.ToastUtil;
import app.net.api.ApiCallback;

/**
 * The person chooser's main page: its recent contacts, shown as the people of one department
 * ({@link #recentBean}). When only people with an IM id can be chosen, their sequence ids are
 * fetched after the list.
 */
public class ChooseMainModulePresenter implements IChooseMainModule.IPresenter {

    public PageControl pageControl;
    public ChooseOuPageView view;
    public final UserDataSource model;
    public final OUBean recentBean = new OUBean();

    public ChooseMainModulePresenter(PageControl pageControl, ChooseOuPageView view) {
        this.pageControl = pageControl;
        this.view = view;
        model = new UserDataRepository();
    }

    @Override
    public void start() {
        requestRecentContact();
    }

    @Override
    public void requestRecentContact() {
        model.loadRecentContacts(new ApiCallback<List<UserBean>>() {
            @Override
            public void onResponse(@Nullable List<UserBean> users) {
                if (view == null) {
                    return;
                }
                recentBean.userlist.clear();
                if (users != null) {
                    recentBean.userlist.addAll(users);
                }
                if (view.getBuilder() != null && view.getBuilder().isShowUser()) {
                    StringBuilder guids = new StringBuilder();
                    for (UserBean user : recentBean.userlist) {
                        if (TextUtils.isEmpty(user.sequenceid) && !TextUtils.isEmpty(user.userguid)) {
                            guids.append(user.userguid).append(";");
                        }
                    }
                    if (guids.length() > 0) {
                        requestSequenceId(guids.toString());
                        return;
                    }
                }
                view.showOu(recentBean);
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject errorBody) {
                if (view == null) {
                    return;
                }
                ToastUtil.showToast(msg);
                view.showOu(recentBean);
            }
        });
    }

    @Override
    public void requestSequenceId(String userguids) {
        model.loadUserInfoList(userguids, new ApiCallback<List<Map<String, String>>>() {
            @Override
            public void onResponse(@Nullable List<Map<String, String>> infos) {
                if (view == null) {
                    return;
                }
                if (infos != null) {
                    for (Map<String, String> info : infos) {
                        String guid = info.get("userguid");
                        String sequenceid = info.get("sequenceid");
                        for (UserBean user : recentBean.userlist) {
                            if (guid != null && guid.equals(user.userguid) && !TextUtils.isEmpty(sequenceid)) {
                                user.sequenceid = sequenceid;
                            }
                        }
                    }
                }
                view.showOu(recentBean);
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject errorBody) {
                if (view != null) {
                    view.showOu(recentBean);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        view = null;
        pageControl = null;
    }
}
