/*
 * View contract for group screens: a group tree built from two non-null lists, a plain group list,
 * members, and stopping a refresh indicator.
 */
package app.home.contract;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

import app.lifecycle.BaseView;

public interface GroupListView extends BaseView {

    void showGroupTree(@NonNull List<Map<String, String>> dataList, @NonNull List<Map<String, String>> dataMap);

    void showMembers(List<Map<String, String>> data);

    void showGroups(@NonNull List<Map<String, String>> dataList);

    void stopRefreshing();

}
