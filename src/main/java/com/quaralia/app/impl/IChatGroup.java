package com.quaralia.app.impl;

import java.util.List;
import java.util.Map;

/**
 * Contract of the chat group lists (ChatGroupActivity, ChatGroupListFragment, the chooser's
 * chat group page): the presenter ("ChatGroupPresenter") loads the groups from the IM plugin and
 * follows the IM events that change them.
 */
public interface IChatGroup {

    interface IPresenter {

        void start();

        /** A group was left, dismissed or deleted (type: the group type of the event). */
        void onDelete(String id, String groupType);

        /** A group was created or joined. */
        void onCreateSuccess(Map<String, String> info);

        /** A group's name or picture changed. */
        void onUpdate(Map<String, String> info);

        /** The IM finished syncing all groups. */
        void onGetAllGroupsDone();

        /** Reloads the groups. */
        void updateData();

        /** Opens the chat of the group at (list, position). */
        void clickItem(int groupPosition, int childPosition);

        /** The groups of each list (joined groups, discussion groups), as row data. */
        List<List<Map<String, String>>> getMemberList();

        void onDestroy();
    }
}
