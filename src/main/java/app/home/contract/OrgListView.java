/*
 * View contract for organization screens: a flat org list with grouped lists, an org tree with
 * department lists, paging given current and total counts, and stopping a refresh indicator. Every
 * list parameter is marked non-null.
 */
package app.home.contract;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

import app.lifecycle.BaseView;

public interface OrgListView extends BaseView {

    void showOrgs(@NonNull List<Map<String, String>> orgList, @NonNull List<List<Map<String, String>>> groupList);

    void showOrgTree(@NonNull List<Map<String, String>> orgTree, @NonNull List<List<Map<String, String>>> departments);

    void showOrgPage(int current, int total);

    void stopRefreshing();
}
