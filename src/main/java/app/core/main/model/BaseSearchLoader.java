package app.core.main.model;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaralia.app.R;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.presenter.SearchPresenter;
import com.quaralia.core.application.FrmApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.address.api.AddressRequests;
import app.auth.network.RxTransformers;
import app.core.basic.rx.observer.ResponseObserver;
import app.core.main.remote.ModuleApi;
import app.net.api.ApiCallback;
import app.ui.style.ImManager;

/**
 * The model of the home search page. The search type comes from the launching intent's "TAG"
 * extra: -1 (none) searches everything, 6 only modules (applications), any other type only contacts.
 * A search fills resultList with sections, each a title row ("tabname", and "more" when the section
 * holds more than it shows) followed by its rows; the callback then gets the search's request code,
 * or a failure under it (-1 for one failed section of an all-types search, the others still come).
 * moduleList is the grid of search kinds the page offers before a search.
 */
public class BaseSearchLoader {

    public static final int TYPE_ALL = -1;
    public static final int TYPE_CONTACT = 0;
    public static final int TYPE_CHAT = 2;
    public static final int TYPE_GROUP = 3;
    public static final int TYPE_MODULE = 6;

    public final Gson gson = new Gson();
    public final List<Map<String, String>> resultList = new ArrayList<>();
    public final List<ModuleBean> moduleList = new ArrayList<>();
    public final int searchType;

    public BaseSearchLoader(Intent intent) {
        searchType = intent == null ? TYPE_ALL : intent.getIntExtra("TAG", TYPE_ALL);
    }

    public int getSearchType() {
        return searchType;
    }

    /** Rows a section shows: three in the all-types search, a whole page in a single-type one. */
    public int getShowCount() {
        return searchType == TYPE_ALL ? 3 : 20;
    }

    /** Rows a section asks for: one more than it shows in the all-types search, so "more" can be told. */
    public int getPageSize() {
        return searchType == TYPE_ALL ? getShowCount() + 1 : getShowCount();
    }

    public List<Map<String, String>> getItems() {
        return resultList;
    }

    /** The search kinds of the all-types page: contacts, modules, and the IM's chats and groups. */
    public void initModules() {
        moduleList.clear();
        if (searchType != TYPE_ALL) {
            return;
        }
        Context context = FrmApplication.getInstance();
        moduleList.add(new ModuleBean(context.getString(R.string.tab_contact), TYPE_CONTACT));
        if (ImManager.getInstance().hasImPlugin()) {
            moduleList.add(new ModuleBean(context.getString(R.string.search_im_text), TYPE_CHAT));
            moduleList.add(new ModuleBean(context.getString(R.string.search_group), TYPE_GROUP));
        }
        moduleList.add(new ModuleBean(context.getString(R.string.tab_module), TYPE_MODULE));
    }

    public void search(Context context, String keyword, ApiCallback<Integer> callback, int requestCode) {
        resultList.clear();
        if (searchType == TYPE_MODULE) {
            searchModule(keyword, callback, requestCode);
        } else {
            searchContact(keyword, callback, requestCode);
        }
    }

    /**
     * People and departments whose names match; the all-types search goes on with the modules.
     */
    public void searchContact(final String keyword, final ApiCallback<Integer> callback, final int requestCode) {
        AddressRequests.searchOuOrUser(keyword, "1", String.valueOf(getPageSize()), "")
                .compose(RxTransformers.defaultTransformer())
                .subscribe(new ResponseObserver<JsonObject>() {
                    @Override
                    public void handleSuccess(@Nullable JsonObject jsonObject) {
                        if (SearchPresenter.requestCode != requestCode) {
                            return;
                        }
                        if (jsonObject != null) {
                            addSection(R.string.tab_contact, jsonObject.getAsJsonArray("userlist"),
                                    count(jsonObject, "usercount"));
                            addSection(R.string.contact_dept, jsonObject.getAsJsonArray("oulist"),
                                    count(jsonObject, "oucount"));
                        }
                        if (searchType == TYPE_ALL) {
                            searchModule(keyword, callback, requestCode);
                        } else if (callback != null) {
                            callback.onResponse(requestCode);
                        }
                    }

                    @Override
                    public void handleError(int errorCode, String message, JsonObject errorBody) {
                        if (SearchPresenter.requestCode != requestCode) {
                            return;
                        }
                        if (searchType == TYPE_ALL) {
                            if (callback != null) {
                                callback.onFailure(-1, message, errorBody);
                            }
                            searchModule(keyword, callback, requestCode);
                        } else if (callback != null) {
                            callback.onFailure(requestCode, message, errorBody);
                        }
                    }
                });
    }

    /**
     * Applications whose names match, as the module section; ends the search.
     */
    public void searchModule(final String keyword, final ApiCallback<Integer> callback, final int requestCode) {
        ModuleApi.searchModules(getPageSize(), 1, keyword)
                .compose(RxTransformers.defaultTransformer())
                .subscribe(new ResponseObserver<JsonObject>() {
                    @Override
                    public void handleSuccess(@Nullable JsonObject jsonObject) {
                        if (SearchPresenter.requestCode != requestCode) {
                            return;
                        }
                        JsonArray list = jsonObject == null ? null : jsonObject.getAsJsonArray("list");
                        addSection(R.string.tab_module, list, list == null ? 0 : list.size());
                        if (callback != null) {
                            callback.onResponse(requestCode);
                        }
                    }

                    @Override
                    public void handleError(int errorCode, String message, JsonObject errorBody) {
                        if (callback == null) {
                            return;
                        }
                        // What the earlier sections found still shows.
                        if (!resultList.isEmpty()) {
                            callback.onResponse(requestCode);
                        } else {
                            callback.onFailure(requestCode, message, errorBody);
                        }
                    }
                });
    }

    /**
     * Adds a title row and at most getShowCount() rows; "more" is set when total exceeds what shows.
     * Only the rows' plain values are kept (rows are read as string maps).
     */
    public void addSection(int titleRes, @Nullable JsonArray rows, int total) {
        if (rows == null || rows.size() == 0) {
            return;
        }
        List<Map<String, String>> items = new ArrayList<>();
        for (JsonElement row : rows) {
            if (!row.isJsonObject() || items.size() >= getShowCount()) {
                continue;
            }
            JsonObject plain = new JsonObject();
            for (Map.Entry<String, JsonElement> e : row.getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    plain.add(e.getKey(), e.getValue());
                }
            }
            items.add(gson.<Map<String, String>>fromJson(plain, new TypeToken<Map<String, String>>() {
            }.getType()));
        }
        Map<String, String> tabTitle = new HashMap<>();
        tabTitle.put("tabname", FrmApplication.getInstance().getString(titleRes));
        tabTitle.put("more", Math.max(total, rows.size()) > getShowCount()
                ? FrmApplication.getInstance().getString(R.string.search_more_tip) : "");
        resultList.add(tabTitle);
        resultList.addAll(items);
    }

    private static int count(JsonObject json, String key) {
        try {
            return json.has(key) ? Integer.parseInt(json.get(key).getAsString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
