/*
 * Module search contract: searchModule reports an Integer result through ApiCallback, setFavorite
 * reports completion with Void, and module beans, search count, history and a hint are read
 * synchronously. In searchModule the callback comes before the int type in the parameter list.
 */
package app.home.contract;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.quaralia.app.bean.ModuleBean;

import java.util.List;
import java.util.Map;

import app.net.api.ApiCallback;

public interface SearchModuleProvider {

    void searchModule(Context context, String query, ApiCallback<Integer> callback, int type);

    List<ModuleBean> getModuleBeans();

    void setFavorite(String moduleName, boolean value, ApiCallback<Void> callback);

    int getSearchCount();

    @NonNull
    List<Map<String, String>> getSearchHistory();

    /**
     * Returns an Android string resource ID, not the hint text itself.
     */
    @StringRes
    int getSearchHintResId();
}
