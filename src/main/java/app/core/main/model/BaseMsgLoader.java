package app.core.main.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaralia.ccim.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.api.ApiCallback;
import app.router2.Router;

/**
 * The history of one message type, page by page, through the message component's
 * "message.provider.serverOperation": the loaded messages, the next page index, whether more pages
 * follow, and the actions on one message (delete, mark read). dataType tells which messages the page
 * shows (-1 all; subclasses read it as a status filter).
 */
public class BaseMsgLoader {

    public final Context context;
    public final String typeId;
    public final int dataType;

    /** The page that the next loadData asks for; page 1 replaces the list. */
    public int pageIndex = 1;
    public int pageSize = 20;
    public boolean hasMore = true;
    public final List<Map<String, Object>> dataList = new ArrayList<>();

    public BaseMsgLoader(Context context, String typeId, int dataType) {
        this.context = context;
        this.typeId = typeId;
        this.dataType = dataType;
    }

    public Context getContext() {
        return context;
    }

    public String getTypeId() {
        return typeId;
    }

    public int getDataType() {
        return dataType;
    }

    public List<Map<String, Object>> getDataList() {
        return dataList;
    }

    public List<Map<String, Object>> getMessages() {
        return dataList;
    }

    /**
     * Loads the page pageIndex of all messages of the type; a full page moves pageIndex on, a short one
     * ends paging. The callback gets the page's messages.
     */
    public void loadData(final ApiCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "getHistoryMsg");
        param.put("typeid", typeId);
        param.put("currentpageindex", pageIndex + "");
        param.put("pagesize", pageSize + "");
        Router.getInstance().routeByPath(context, "message.provider.serverOperation", param, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                List<Map<String, Object>> page = jsonObject == null ? null : new Gson().fromJson(
                        jsonObject.getAsJsonArray("infolist"), new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
                if (page == null) {
                    if (callback != null) {
                        callback.onFailure(0, context.getString(R.string.status_data_error), null);
                    }
                    return;
                }
                if (pageIndex == 1) {
                    dataList.clear();
                }
                dataList.addAll(page);
                hasMore = page.size() >= pageSize;
                if (hasMore) {
                    pageIndex += 1;
                }
                if (callback != null) {
                    callback.onResponse(page);
                }
            }

            @Override
            public void onFailure(int code, String message, JsonObject errorBody) {
                if (callback != null) {
                    callback.onFailure(code, message, errorBody);
                }
            }
        });
    }

    /** Deletes the message at position on the server, then from the list. */
    public void deleteMessage(final int position, final ApiCallback callback) {
        final Map<String, Object> message = dataList.get(position);
        Map<String, String> param = new HashMap<>(2);
        param.put("method", "deleteMsgByMessageguid");
        param.put("messageguid", String.valueOf(message.get("messageguid")));
        routeMessageOperation(param, new Runnable() {
            @Override
            public void run() {
                dataList.remove(message);
            }
        }, callback);
    }

    /** Sets the message at position to read (status 1) on the server, then in the list. */
    public void markRead(final int position, final ApiCallback callback) {
        final Map<String, Object> message = dataList.get(position);
        Map<String, String> param = new HashMap<>(3);
        param.put("method", "setStatusByMessageguid");
        param.put("messageguid", String.valueOf(message.get("messageguid")));
        param.put("status", "1");
        routeMessageOperation(param, new Runnable() {
            @Override
            public void run() {
                message.put("status", "1");
            }
        }, callback);
    }

    /** Routes a message operation; once the server answers, applies it to the list and tells the callback. */
    private void routeMessageOperation(Map<String, String> param, final Runnable applyToList, final ApiCallback callback) {
        Router.getInstance().routeByPath(context, "message.provider.serverOperation", param, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                applyToList.run();
                if (callback != null) {
                    callback.onResponse(data);
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject errorBody) {
                if (callback != null) {
                    callback.onFailure(code, msg, errorBody);
                }
            }
        });
    }
}
