/*
 * View contract for the home screen: loading and pending states, quick start entries, app lists,
 * messages and user info. Most data parameters are marked non-null. The exceptions are
 * showQuickList, whose list may be null, and showUserInfo, which carries no annotation, so
 * implementations must not assume either is present.
 */
package app.home.contract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.bean.QuickBean;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import app.lifecycle.BaseView;

public interface HomeView extends BaseView {
    void showLoadingState();

    void showPendingState();

    void refreshHome();

    void updateMessage(@NonNull Map<String, Object> data);

    void showQuickStart(@NonNull Map<String, Object> data, boolean isEnd);

    void showQuickList(@Nullable List<QuickBean> data);

    void showAppList(@NonNull List<Map<String, Object>> data);

    void refreshMessage(@NonNull Map<String, Object> data);

    void showMessages(@NonNull List<Map<String, Object>> data);

    void showUserInfo(JsonObject data);

    void hideRefresh();

    void showNoData();
}
