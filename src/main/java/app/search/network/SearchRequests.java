/*
 * Builds the search requests declared by AppSearchService. Each request method gets a service
 * bound to a base URL from ApiRequests, fills a JsonObject with the server's field names and
 * serialises it into the params string. It returns the Observable or Call without subscribing, or
 * null when no service is available, so callers must null-check. Configured base URLs are
 * normalised to end with a slash so that relative endpoint paths resolve beneath them.
 */
package app.search.network;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.ui.style.AppConfig2;
import app.net.api.ApiRequests;
import app.provider.ServiceLocator;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class SearchRequests {

    public static Observable<JsonObject> searchAppsByKeyword(String fields, String pageIndex, String searchType) {
        AppSearchService requests = ApiRequests.getLocalSecure(getBusinessRestUrl(), AppSearchService.class, null);
        if (requests != null) {
            JsonObject json = new JsonObject();
            // The fields property is sent empty, because the fields argument is the keyword.
            // pageIndex is sent as the page size, and the page is fixed at 1.
            json.addProperty("fields", "");
            json.addProperty("keyword", fields);
            json.addProperty("type", searchType);

            json.addProperty("currentpageindex", "1");
            json.addProperty("pagesize", pageIndex);
            return requests.searchAll(json.toString());
        }
        return null;
    }

    public static Observable<JsonObject> searchTasks(String type, String keyword) {
        AppSearchService requests = ApiRequests.getLocalSecure(getBusinessRestUrl(), AppSearchService.class, null);
        if (requests != null) {
            JsonObject json = new JsonObject();
            // Calls getMailList with box type 100001, and the type argument is sent as the page
            // size.
            json.addProperty("boxtype", "100001");
            json.addProperty("keyword", keyword);
            json.addProperty("currentpageindex", "1");
            json.addProperty("pagesize", type);
            json.addProperty("searchtype", "0");
            json.addProperty("tagguid", "");
            json.addProperty("isshowforday", "1");
            return requests.getMailList(json.toString());
        }
        return null;
    }

    public static Observable<JsonObject> getAppCenterCards(String type) {
        // Uses getLocal with the platform URL instead of getLocalSecure with the business URL, and
        // type is sent as the portal card guid.
        AppSearchService requests = ApiRequests.getLocal(getPlatformRestUrl2(), AppSearchService.class);
        if (requests != null) {
            JsonObject json = new JsonObject();
            json.addProperty("appcenterversion", "8.2.0");
            json.addProperty("portalcardguid", type);
            return requests.getClassifiedApps(json.toString());
        }
        return null;
    }

    public static Observable<JsonObject> searchCategories(String keyword, String pageIndex) {
        // Moves one level up the path, so …/oa9_v7/rest/oa9/ becomes …/oa9_v7/rest/. The slash is
        // appended before the replace, so the match holds either way.
        AppSearchService requests = ApiRequests.getLocalSecure(getBusinessRestUrl().replace("rest/oa9/", "rest/"), AppSearchService.class, null);
        if (requests != null) {
            JsonObject json = new JsonObject();
            // pageIndex supplies the keyword and keyword supplies the page size.
            json.addProperty("keyword", pageIndex);
            json.addProperty("currentpageindex", "1");
            json.addProperty("pagesize", keyword);
            json.addProperty("categoryguid", "95140a1d-3560-4ded-8ff0-c84aba1f364a");
            json.addProperty("infotype", "");
            return requests.getWebInfoView(json.toString());
        }
        return null;
    }

    public static String getPlatformRestUrl2() {
        String url = ServiceLocator.getService(ICommonInfoProvider.class).getPlatformRestUrl();
        // Adds a slash only when it is missing, so …/rest and …/rest/ both give …/rest/.
        if (!url.endsWith("/")) {
            return url + "/";
        }
        return url;
    }

    public static String getBusinessRestUrl() {
        String url = AppConfig2.PreferenceStore.getString("business-rest-url");
        if (!url.endsWith("/")) {
            return url + "/";
        }
        return url;
    }

    public static Observable<JsonObject> searchMails(String pageIndex, String keyword) {
        AppSearchService requests = ApiRequests.getLocalSecure(getBusinessRestUrl(), AppSearchService.class, null);
        if (requests != null) {
            JsonObject json = new JsonObject();
            // Calls getTaskList with box type 1, and pageIndex is sent as the page size.
            json.addProperty("boxtype", "1");
            json.addProperty("needtaskmonitor", "1");
            json.addProperty("keyword", keyword);
            json.addProperty("currentpageindex", "1");
            json.addProperty("pagesize", pageIndex);
            json.addProperty("searchtype", "0");
            json.addProperty("isshowforday", "");
            return requests.getTaskList(json.toString());
        }
        return null;
    }

    public static Observable<JsonObject> getUnhandledCount(int start) {
        AppSearchService requests = ApiRequests.getLocalSecure(getRestBaseUrl(), AppSearchService.class, null);
        if (requests != null) {
            JsonObject json = new JsonObject();
            json.addProperty("keyword", "");
            json.addProperty("currentpageindex", "1");
            // An int such as 20 is sent as the string "20".
            json.addProperty("pagesize", String.valueOf(start));
            json.addProperty("handletype", "");
            json.addProperty("clientidentifier", "");
            return requests.getUnhandledList(json.toString());
        }
        return null;
    }

    public static String getRestBaseUrl() {
        // Removes the oa9_v7/rest/oa9/ segment, so …/oa9_v7/rest/oa9/ becomes …/. The replace runs
        // before the slash is appended, so it matches only a stored value that already ends in a
        // slash.
        String str = AppConfig2.PreferenceStore.getString("business-rest-url").replace("oa9_v7/rest/oa9/", "");
        if (!str.endsWith("/")) {
            str = str + "/";
        }
        return str;
    }

    public static Call<ResponseBody> askChatBot(String str) {
        AppSearchService requests = ApiRequests.getLocal("https://app.service.example/autodeploy/", AppSearchService.class);

        if (requests != null) {
            JsonObject body = new JsonObject();
            // The text gets a plus-sign prefix and is sent with an empty history array, so no
            // earlier turns are included.
            body.addProperty("text", "+" + str);
            body.add("history", new JsonArray());
            String rawJson = body.toString();
            str = rawJson;
            return requests.askChatGlm(RequestBody.create(ApiRequests.JSON_MEDIA_TYPE, str));
        }
        return null;
    }
}
