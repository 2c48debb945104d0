/*
 * Tab data contract: tabs load, save, reorder, show, hide, open and switch asynchronously through
 * ApiCallback, while user tabs, tab beans, the count and the flags are read synchronously.
 * getDefaultTabIndex is the only method with a body; it is built on getUserTabs, so
 * implementations inherit it without writing it.
 */
package app.home.contract;

import android.content.Context;

import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.bean.TabsBean;
import com.google.gson.JsonObject;

import java.util.List;

import app.net.api.ApiCallback;

public interface TabsModel {
    void loadTabs(ApiCallback<Void> callback);

    void reorderTabs(ApiCallback<Void> callback);

    List<TabsBean> getUserTabs();

    void saveTabs(Context context, ApiCallback<JsonObject> callback);

    void loadTabsOnline(ApiCallback<JsonObject> callback);

    void setTabs(List<TabsBean> data);

    List<TabsBean> getTabsBean();

    void showTab(Context context, Boolean admin, ApiCallback callback);

    void hideTab(Context context, ApiCallback callback);

    int getTabCount();

    void selectTab(int position);

    void loadUserTabs(ApiCallback<JsonObject> callback);

    boolean isTabEnabled();

    boolean isEditable();

    void openTab(Context context, ApiCallback callback);

    void loadQuickList(ApiCallback<List<QuickBean>> callback);

    void resetTabs(Context context);

    void switchTab(Context context, Boolean isVisible, int position, ApiCallback<JsonObject> callback);

    /**
     * Index of the home tab: the first of the shown tabs marked ismaindefault, 0 when none is.
     */
    default int getDefaultTabIndex() {
        List<TabsBean> tabs = getUserTabs();
        // A null list is handled the same as a list with no default, giving 0.
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                // Only the value 1 counts as default, and the first match wins: flags 0,1,0,1 give
                // index 1, flags 2,0 give 0 through the fallback.
                if (tabs.get(i).ismaindefault == 1) {
                    return i;
                }
            }
        }
        return 0;
    }
}
