/*
 * View contract that shows contacts as a non-null flat list plus grouped lists, and stops a
 * refresh indicator.
 */
package app.home.contract;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

import app.lifecycle.BaseView;

public interface ContactListView extends BaseView {

    void showContacts(@NonNull List<Map<String, String>> dataList, List<List<Map<String, String>>> groups);

    void stopRefreshing();

}
