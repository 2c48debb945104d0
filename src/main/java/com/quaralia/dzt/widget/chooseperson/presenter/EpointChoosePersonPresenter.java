package com.quaralia.dzt.widget.chooseperson.presenter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.presenter.ChoosePersonPresenter;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.dzt.bean.MemberListBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.chooseperson.contract.ChooseFragmentView;
import app.net.api.ApiCallback;
import app.remote.api.AccountApi;
import app.base.page.PageControl;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 联系人组织通讯录数据presenter
 */
public class EpointChoosePersonPresenter extends ChoosePersonPresenter {

    public EpointChoosePersonPresenter(ChooseFragmentView view, PageControl pageControl) {
        super(view, pageControl);
    }

    @Override
    public void getSelectedOuUsers(@Nullable List<OUBean> ouBeans, int index, final ApiCallback apiCallback) {
        if (ouBeans == null) {
            ouBeans = new ArrayList<>(choosedOuBean);
            pageControl.showLoading();
        }
        if (index >= 0 && index < ouBeans.size()) {
            OUBean ouBean = ouBeans.get(index);
            final List<OUBean> finalOuBeans = ouBeans;
            String baseOuguid = ouBean.title;
            if (baseOuguid != null) {
                Call<ResponseBody> call = AccountApi.getAddressBookList(baseOuguid, ouBean.ouguid);
                if (call != null) {
                    new SimpleRequest(call, new ApiCallback<JsonObject>() {
                        @Override
                        public void onResponse(@Nullable JsonObject jsonObject) {
                            // 将 UserlistBean 转换为 UserBean
                            List<UserBean> userBeans = new ArrayList<>();
                            try {
                                MemberListBean memberListBean = new Gson().fromJson(jsonObject, MemberListBean.class);

                                List<MemberListBean.UserlistBean> userlist = memberListBean.getUserlist();
                                if (userlist != null && userlist.size() > 0) {
                                    for (MemberListBean.UserlistBean listBean : userlist) {
                                        UserBean userBean = new UserBean();
                                        userBean.loginid = TextUtils.isEmpty(listBean.getLoginid()) ? "" : listBean.getLoginid();
                                        userBean.userguid = listBean.getObjectguid();
                                        userBean.displayname = listBean.getObjectname();
                                        userBean.ouguid = listBean.getOuguid();
                                        userBean.baseouname = "";
                                        userBean.title = listBean.getTitle();
                                        userBean.photourl = listBean.getPhotourl();
                                        userBean.sequenceid = listBean.getCcworksequenceid();
                                        userBeans.add(userBean);
                                    }

                                    choosedUser.addAll(userBeans);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (apiCallback != null) {
                                    apiCallback.onFailure(-1, e.getMessage(), null);
                                }
                                return;
                            }

                            if (index + 1 < finalOuBeans.size()) {
                                getSelectedOuUsers(finalOuBeans, index + 1, apiCallback);
                            } else {
                                if (getBuilder().isMultiSelect()) {
                                    List<UserBean> needDelete = new ArrayList<>();
                                    for (UserBean userBean : choosedUser) {
                                        if (TextUtils.isEmpty(userBean.sequenceid)) {
                                            needDelete.add(userBean);
                                        }
                                    }
                                    choosedUser.removeAll(needDelete);
                                }
                                if (apiCallback != null) {
                                    apiCallback.onResponse(null);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject errorData) {
                            if (apiCallback != null) {
                                apiCallback.onFailure(errorCode, message, errorData);
                            }
                        }
                    }).setAutoRefreshToken(true).call();
                }
            } else {
                model.loadAllUsersByOu(pageControl.getContext(), ouBean.ouguid, new ApiCallback<List<UserBean>>() {

                    @Override
                    public void onResponse(@Nullable List<UserBean> users) {
                        choosedUser.addAll(users);

                        if (index + 1 < finalOuBeans.size()) {
                            getSelectedOuUsers(finalOuBeans, index + 1, apiCallback);
                        } else {
                            if (getBuilder().isMultiSelect()) {
                                List<UserBean> needDelete = new ArrayList<>();
                                for (UserBean userBean : choosedUser) {
                                    if (TextUtils.isEmpty(userBean.sequenceid)) {
                                        needDelete.add(userBean);
                                    }
                                }
                                choosedUser.removeAll(needDelete);
                            }
                            if (apiCallback != null) {
                                apiCallback.onResponse(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, @Nullable String message, @Nullable JsonObject wrongJson) {
                        if (apiCallback != null) {
                            apiCallback.onFailure(code, message, wrongJson);
                        }
                    }
                });
            }
        } else if (apiCallback != null) {
            for (UserBean userBean : choosedUser) {
                if (TextUtils.isEmpty(userBean.loginid)) {
                    userBean.loginid = "";
                }
                if (TextUtils.isEmpty(userBean.displayname)) {
                    userBean.displayname = userBean.getUsername();
                }
                if (TextUtils.isEmpty(userBean.username)) {
                    userBean.username = userBean.getUsername();
                }
            }
            apiCallback.onResponse(null);
        }
    }
}
