package com.zallavo.im.presenter.jsapi;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.zallavo.im.presenter.jsapi.contract.UserListContract;

import app.jsapi.picker.JsApiPickerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the view one user row per id, in the order the page sent them; each row loads its own
 * name and avatar when shown. No ids give an empty list.
 */
public class UserListPresenterImp implements UserListContract.UserListPresenter {

    public final UserListContract.UserListView view;

    public UserListPresenterImp(UserListContract.UserListView view) {
        this.view = view;
    }

    @Override
    public void getUserList(List<Long> userIds) {
        List<MultiItemEntity> rows = new ArrayList<>();
        if (userIds != null) {
            for (Long userId : userIds) {
                if (userId != null) {
                    rows.add(new JsApiPickerAdapter.UserItem(userId));
                }
            }
        }
        view.showUserList(rows);
    }
}
