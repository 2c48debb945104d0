/*
 * Builds JSON params and returns a Retrofit Call<ResponseBody> from OuService, with the raw body
 * left unparsed. Each method returns null when getLocal yields no service, and the caller must
 * execute or enqueue the Call it gets.
 */
package app.address.org;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.net.api.ApiRequests;

import app.provider.ServiceLocator;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class OuApi {
    public static Call<ResponseBody> getAllOu() {
        OuService service = ApiRequests.getLocal(OuApi.getBaseUrl(), OuService.class);
        if (service == null) {
            return null;
        }
        JsonObject parameters = new JsonObject();
        return service.getAllOuList(parameters.toString());
    }

    public static Call<ResponseBody> getAllUserPage(int curPageIndex, int pageSize) {
        OuService service = ApiRequests.getLocal(OuApi.getBaseUrl(), OuService.class);
        if (service == null) {
            return null;
        }
        JsonObject parameters = new JsonObject();
        // parentouguid and keyword are both "" and the paging values are JSON numbers.
        parameters.addProperty("parentouguid", "");
        parameters.addProperty("keyword", "");
        parameters.addProperty("currentpageindex", curPageIndex);
        parameters.addProperty("pagesize", pageSize);
        return service.getAllUserList(parameters.toString());
    }

    /**
     * The base URL comes from ICommonInfoProvider rather than a stored preference, with the same
     * rule of appending "/" when it is missing; null passes through.
     */
    public static String getBaseUrl() {
        ICommonInfoProvider infoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        String url = infoProvider.getBusinessRestUrl();
        if (url != null && !url.endsWith("/")) {
            url = url + "/";
        }
        return url;
    }

    public static Call<ResponseBody> getSameOuSince(String lastTime) {
        OuService service = ApiRequests.getLocal(OuApi.getBaseUrl(), OuService.class);
        if (service == null) {
            return null;
        }
        JsonObject parameters = new JsonObject();
        // lastTime is sent as given; a null is not replaced by "".
        parameters.addProperty("lasttime", lastTime);
        return service.getSameOuList(parameters.toString());
    }

    public static Call<ResponseBody> getSameUserSince(String lastTime) {
        // The JSON is built before the service check, unlike getSameOuSince.
        JsonObject parameters = new JsonObject();
        parameters.addProperty("lasttime", lastTime);
        OuService service = ApiRequests.getLocal(OuApi.getBaseUrl(), OuService.class);
        if (service == null) {
            return null;
        }
        return service.getSameUserList(parameters.toString());
    }
}
