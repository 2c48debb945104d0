package com.zallavo.im.presenter.jsapi.contract;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * The user list a web page opens (/act/customUserList): the presenter turns user ids into rows,
 * the view shows them.
 */
public interface UserListContract {

    interface UserListView {
        void showUserList(List<MultiItemEntity> userList);
    }

    interface UserListPresenter {
        void getUserList(List<Long> userIds);
    }
}
