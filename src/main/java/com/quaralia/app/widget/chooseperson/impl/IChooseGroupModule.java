package com.quaralia.app.widget.chooseperson.impl;

import com.quaralia.app.widget.chooseperson.bean.GroupBean;

import java.util.List;

/**
 * Contract of the person chooser's group page (ChooseGroupFragment): the public groups (type 1)
 * or my groups (type 0), and the members of a group.
 */
public interface IChooseGroupModule {

    interface IPresenter {

        void setGroupType(int groupType);

        void start();

        void requestGroupList();

        /** The groups loaded last. */
        List<GroupBean> getGroupList();

        void requestGroupMemberList(GroupBean groupBean);

        void onDestroy();
    }
}
