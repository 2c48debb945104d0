/*
 * Loads one page of history messages from the message server provider and accumulates them in the
 * inherited dataList. It tracks the next page index and whether more pages remain. The data type
 * selects either all messages or a filter on one status value.
 */
package app.contact.presenter;

import android.content.Context;

import com.quaralia.ccim.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.net.api.ApiCallback;
import app.core.main.model.BaseMsgLoader;
import app.router2.Router;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryMsgLoader extends BaseMsgLoader {

	public HistoryMsgLoader(Context context, String typeId, int dataType) {
		super(context, typeId, dataType);
	}

	@Override
	public void loadData(final ApiCallback callback) {
		Map<String, String> param = new HashMap<>();

		// Type -1 asks for all messages; types 0, 1 and 2 filter by status 1, 0 and 3; any other
		// type sends no method key.
		if (getDataType() == -1) {
			param.put("method", "getHistoryMsg");
		} else if (getDataType() == 0) {
			param.put("method", "getHistoryMsgByStatus");
			param.put("status", "1");
		} else if (getDataType() == 1) {
			param.put("method", "getHistoryMsgByStatus");
			param.put("status", "0");
		} else if (getDataType() == 2) {
			param.put("method", "getHistoryMsgByStatus");
			param.put("status", "3");
		}
		param.put("typeid", getTypeId());
		param.put("currentpageindex", pageIndex + "");
		param.put("pagesize", pageSize + "");
		Router.getInstance().routeByPath(getContext(), "message.provider.serverOperation", param, new ApiCallback<JsonObject>() {

			@Override
			public void onResponse(JsonObject jsonObject) {
				// A null reply invokes neither callback, and a missing infolist reports a data
				// error with code 0.
				if (jsonObject != null) {
					List<Map<String, Object>> listLocal = new Gson().fromJson(jsonObject.getAsJsonArray("infolist"), new TypeToken<List<Map<String, Object>>>() {}.getType());
					if (listLocal != null) {
						// Page 1 replaces the list and later pages append to it. A full page means
						// more may follow: with pageSize 20, 20 items advance pageIndex, while 7
						// items set hasMore false and leave pageIndex unchanged.
						if (pageIndex == 1) {
							dataList.clear();
						}
						dataList.addAll(listLocal);

						// 判断是否还有下一页
						int dataSize = listLocal.size();
						if (dataSize < pageSize) {
							hasMore = false;
						} else {
							hasMore = true;
							pageIndex += 1;
						}
						if (callback != null) {
							callback.onResponse(listLocal);
						}
					} else {
						if (callback != null) {
							callback.onFailure(0, getContext().getString(R.string.status_data_error), null);
						}
					}
				}
			}

			@Override
			public void onFailure(int errorCode, String message, JsonObject errorBody) {
				callback.onFailure(errorCode, message, errorBody);
			}
		});
	}

}
