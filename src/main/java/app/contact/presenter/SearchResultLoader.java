/*
 * Extends the generic search loader with a contact-book search, registered as module type 7. A
 * type-7 search clears the results and queries only the book. searchModule queries modules and
 * then chains to the book search, appending a module section and then a book section to
 * resultList. Each section is a header row holding a tab name and a "more" hint, followed by at
 * most getShowCount item rows. Replies whose request code no longer matches
 * SearchPresenter.requestCode are dropped, so only the latest search writes results, and the
 * callback receives the request code on completion.
 */
package app.contact.presenter;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.presenter.SearchPresenter;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.valvirio.epoint.oa.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.net.api.ApiCallback;
import app.core.basic.rx.observer.ResponseObserver;
import app.auth.network.RxTransformers;
import app.common.AppContext;
import app.core.main.model.BaseSearchLoader;
import app.core.main.remote.ModuleApi;
import app.remote.api.DztApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultLoader extends BaseSearchLoader {

    public SearchResultLoader(Intent intent) {
        super(intent);
    }

    @Override
    public void search(Context context, String keyword, ApiCallback<Integer> callback, int requestCode) {
        // Type 7 is the book module added in initModules; its results start from an empty list,
        // while other types use the base search.
        if (getSearchType() == 7) {
            resultList.clear();
            loadBookSearch(keyword, callback, requestCode);
        } else {
            super.search(context, keyword, callback, requestCode);
        }

    }

    @Override
    public void initModules() {
        super.initModules();
        // The book entry is appended after the base modules, with the type code 7 that search
        // checks.
        ModuleBean contact = new ModuleBean(AppContext.getContext().getString(R.string.center_book), 7);
        moduleList.add(contact);
    }

    @Override
    public void searchModule(final String keyword, final ApiCallback<Integer> callback, final int requestCode) {
        ModuleApi.searchModules(getPageSize(), 1, keyword)
                .compose(RxTransformers.defaultTransformer())
                .subscribe(new ResponseObserver<JsonObject>() {

                    @Override
                    public void handleSuccess(@Nullable JsonObject jsonObject) {
                        // Stale or null replies end the chain here, so the book search is skipped
                        // for them.
                        if (SearchPresenter.requestCode != requestCode || jsonObject == null) {
                            return;
                        }

                        JsonElement jsonArray = null;
                        try {
                            jsonArray = jsonObject.get("list");
                            // If the reply has no list array, neither the book search nor the
                            // callback runs.
                            if (jsonArray != null && jsonArray.isJsonArray()) {
                                JsonArray jsonElements = jsonArray.getAsJsonArray();
                                for (JsonElement item : jsonElements) {
                                    // The params field is removed from every item before parsing,
                                    // so each item can deserialize as flat string pairs.
                                    if (item instanceof JsonObject) {
                                        ((JsonObject) item).remove("params");
                                    }
                                }
                                List<Map<String, String>> result = gson.fromJson(jsonElements, new TypeToken<List<Map<String, String>>>() {
                                }.getType());

                                if (result.size() > 0) {
                                    String more = "";
                                    // With a show count of 3 and 5 modules, the first 3 are kept
                                    // and the more hint is set; with 3 or fewer, more stays empty.
                                    if (result.size() > getShowCount()) {
                                        more = FrmApplication.getInstance().getString(R.string.search_more_tip);
                                        result = result.subList(0, getShowCount());
                                    }
                                    Map<String, String> tabTitle = new HashMap<>();
                                    tabTitle.put("tabname", FrmApplication.getInstance().getString(R.string.tab_module));
                                    tabTitle.put("more", more);
                                    resultList.add(tabTitle);
                                    resultList.addAll(result);
                                }
                                // The book search runs whether or not modules were found, and it
                                // alone delivers the success callback.
                                loadBookSearch(keyword, callback, requestCode);
                            }

                        } catch (Exception e) {
                            // A parse error still continues with the book search, keeping any rows
                            // already added.
                            e.printStackTrace();
                            loadBookSearch(keyword, callback, requestCode);
                        }
                    }

                    @Override
                    public void handleError(int errorCode, String message, JsonObject errorBody) {
                        // For search type -1 the failure is reported with code -1 and the book
                        // search still runs afterwards; other types report the failure with the
                        // request code and stop.
                        if (getSearchType() == -1) {
                            if (callback != null) {
                                callback.onFailure(-1, message, errorBody);
                            }
                            loadBookSearch(keyword, callback, requestCode);
                        } else if (callback != null) {
                            callback.onFailure(requestCode, message, errorBody);
                        }
                    }
                });
    }

    public void loadBookSearch(String keyword, final ApiCallback<Integer> callback, final int requestCode) {
        DztApi.searchFiles(getPageSize() + 1, keyword)
                .compose(RxTransformers.defaultTransformer())
                .subscribe(new ResponseObserver<JsonObject>() {
                    @Override
                    public void handleError(int errorCode, String message, JsonObject errorBody) {
                        // A book failure still counts as success when earlier sections exist, so
                        // those results are shown.
                        if (callback != null) {
                            if (!resultList.isEmpty()) {
                                callback.onResponse(requestCode);
                            } else {
                                callback.onFailure(requestCode, message, errorBody);
                            }
                        }
                    }

                    @Override
                    public void handleSuccess(@Nullable JsonObject jsonObject) {
                        if (SearchPresenter.requestCode != requestCode) {
                            return;
                        }
                        try {
                            // The data array holds groups, each with a type and a list of files;
                            // groups with an empty or missing list are skipped.
                            if (jsonObject != null && jsonObject.has("data")) {
                                JsonArray jsonArrays = jsonObject.getAsJsonArray("data");
                                List<Map<String, String>> result = new ArrayList<>();
                                for (JsonElement jsonElement : jsonArrays) {
                                    if (jsonElement instanceof JsonObject) {
                                        JsonObject parentJson = (JsonObject) jsonElement;
                                        if (parentJson.has("list")) {
                                            JsonArray fileJsonArr = parentJson.getAsJsonArray("list");
                                            if (fileJsonArr == null || fileJsonArr.size() == 0) {
                                                continue;
                                            }
                                            for (JsonElement fileJsonElement : fileJsonArr) {
                                                if (fileJsonElement instanceof JsonObject) {
                                                    JsonObject rightData = (JsonObject) fileJsonElement;
                                                    // The optrightdata field is removed so each file
                                                    // parses as flat string pairs, and the file is then
                                                    // tagged with its group's type.
                                                    rightData.remove("optrightdata");
                                                    Map<String, String> fileMap = gson.fromJson(rightData.toString(), new TypeToken<Map<String, String>>() {
                                                    }.getType());
                                                    fileMap.put("type", parentJson.get("type").getAsString());
                                                    // Files are deduplicated by infoguid across groups:
                                                    // if groups A and B both hold the same file, only
                                                    // A's copy, typed A, is kept.
                                                    boolean isExist = false;
                                                    for (int i = 0; i < result.size(); i++) {
                                                        if ((result.get(i).get("infoguid")).equals(fileMap.get("infoguid"))) {
                                                            isExist = true;
                                                        }
                                                    }
                                                    if (!isExist) {
                                                        result.add(fileMap);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // The same show-count cap as in the module section applies, under
                                // the book tab name.
                                if (!result.isEmpty()) {
                                    String more = "";
                                    if (result.size() > getShowCount()) {
                                        more = FrmApplication.getInstance().getString(R.string.search_more_tip);
                                        result = result.subList(0, getShowCount());
                                    }
                                    Map<String, String> tabTitle = new HashMap<>();
                                    tabTitle.put("tabname", FrmApplication.getInstance().getString(R.string.text_book));
                                    tabTitle.put("more", more);
                                    resultList.add(tabTitle);
                                    resultList.addAll(result);
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Completion is reported after every non-stale reply, including one with
                        // no data or a parse error.
                        if (callback != null) {
                            callback.onResponse(requestCode);
                        }
                    }
                });
    }

}
