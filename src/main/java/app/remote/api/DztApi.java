package app.remote.api;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import app.net.api.ApiRequests;
import app.net.config.AppConfigEx;

import io.reactivex.Observable;

/**
 * 概述 电子台账 接口模块
 */

public class DztApi {

    /**
     * Read from the start parameters, which carry the address. Only null skips the slash, so "" becomes "/".
     */
    public static String getDztRestUrl() {
        String result = AppConfigEx.INSTANCE.getString("ejs_dzt_business-rest-url");
        return (result != null && !result.endsWith("/")) ? result + "/" : result;
    }

    /**
     * 根据 type string 获取当前显示的数量
     */
    public static Observable<BaseData<JsonObject>> getCornerCountByType(String type) {
        // Uses the FileSearchApi endpoints against the cached base URL, and returns null when no
        // service is available.
        FileSearchApi apiInterface = ApiRequests.getLocal(getDztRestUrl(), FileSearchApi.class);
        if (apiInterface != null) {
            JsonObject json = new JsonObject();
            json.addProperty("typestr", type);
            return apiInterface.getCornerCountList(json.toString());
        }
        return null;
    }

    /**
     * 全文检索
     *
     * @param pagesize 每页数量
     * @param keyword  搜索内容
     */

    public static Observable<BaseData<JsonObject>> searchFiles(int pagesize, String keyword) {
        FileSearchApi apiInterface = ApiRequests.getLocal(getDztRestUrl(), FileSearchApi.class);
        if (apiInterface != null) {
            JsonObject json = new JsonObject();
            json.addProperty("pagesize", pagesize);
            json.addProperty("keyword", keyword);
            return apiInterface.searchNetHardDisk(json.toString());
        }
        return null;
    }

}
