package com.quaralia.dzt.widget.chooseperson.presenter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.presenter.ChooseMainModulePresenter;
import com.google.gson.JsonObject;

import app.chooseperson.contract.ChooseOuPageView;
import app.chooseperson.repository.UserInfoRepository;
import app.net.api.ApiCallback;
import app.common.util.ToastUtil;
import app.base.page.PageControl;

import java.util.List;

/**
 * 常用联系人Presenter
 */
public class EpointChooseMainModulePresenter extends ChooseMainModulePresenter {

    public EpointChooseMainModulePresenter(PageControl pageControl, ChooseOuPageView view) {
        super(pageControl, view);
    }

    @Override
    public void requestRecentContact() {
        model.loadRecentContacts(new ApiCallback<List<UserBean>>() {
            @Override
            public void onResponse(@Nullable List<UserBean> users) {
                UserInfoRepository userInfoRepository = new UserInfoRepository();
                userInfoRepository.loadUserInfo(pageControl.getContext(), users, new ApiCallback() {
                    @Override
                    public void onResponse(@Nullable Object result) {
                        if (users != null && !users.isEmpty()) {
                            recentBean.userlist.addAll(users);
                        }
                        StringBuilder sequenceIds = new StringBuilder();
                        if (view.getBuilder().isMultiSelect()) {
                            for (UserBean userBean : recentBean.userlist) {
                                if (!TextUtils.isEmpty(userBean.userguid)) {
                                    sequenceIds.append(userBean.userguid).append(";");
                                }
                            }
                            if (!TextUtils.isEmpty(sequenceIds)) {
                                requestSequenceId(sequenceIds.toString());
                            }
                        }
                        view.showOu(recentBean);
                    }

                    @Override
                    public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject errorData) {
                        view.showOu(recentBean);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject errorData) {
                ToastUtil.showToast(message);
                view.showOu(recentBean);
            }
        });
    }
}
