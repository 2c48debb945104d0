/*
 * Builds the request bodies for the gesture-password, SMS-code, rate-limit and phone-number calls
 * and sends them through AccountService. Every public request method resolves a service against
 * the business REST base from normalizeBusinessUrl, packs its arguments into a Gson JsonObject and
 * passes that object's JSON text as the single form field the interface declares. The shared
 * static provider supplies both the base URL and the app key. None of the methods subscribes: each
 * hands the Observable back to the caller, or returns null when no service instance is available.
 */
package app.auth.remote;

import android.text.TextUtils;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.net.api.ApiRequests;
import app.provider.ServiceLocator;
import io.reactivex.Observable;


/**
 * 账号相关请求
 */
public class AccountRequests
{

    /**
     * Looked up once, when the class is initialized, and shared by every method here for the app
     * key and the fallback business URL. It is public and non-final, so a caller that reassigns it
     * changes the source for all later requests.
     */
    public static ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    /**
     * 开启手势密码功能
     */

    public static Observable<BaseData<JsonObject>> enableGesturePassword()
    {
        // Passing an empty string makes normalizeBusinessUrl fall back to the provider's business
        // URL. If getLocal yields no service, the method returns null instead of an Observable, so
        // callers must check before subscribing; the same guard repeats in each request method
        // below.
        AccountService apiEnable = ApiRequests.getLocal(normalizeBusinessUrl(""), AccountService.class);
        if (null == apiEnable)
        {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("appguid", commonInfoProvider.getAppKey());
        // Only the app key goes in the body; it is serialized to JSON text and posted as the
        // "params" form field.
        return apiEnable.enableGesturePassword(object.toString());
    }

    /**
     * 校验手势密码
     *
     * @param gesturePassword 手势密码
     */

    public static Observable<BaseData<JsonObject>> checkGesturePassword(String gesturePassword)
    {
        AccountService apiCheck = ApiRequests.getLocal(normalizeBusinessUrl(""), AccountService.class);
        if (null == apiCheck)
        {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("gesturepassword", gesturePassword);
        return apiCheck.checkGesturePassword(object.toString());
    }


    /**
     * 删除手势密码
     */

    public static Observable<BaseData<JsonObject>> deleteGesturePassword()
    {
        AccountService apiDelete = ApiRequests.getLocal(normalizeBusinessUrl(""), AccountService.class);
        if (null == apiDelete)
        {
            return null;
        }
        JsonObject object = new JsonObject();
        // An empty object serializes to "{}", so the server still receives a params field even
        // though this call has no arguments.
        return apiDelete.deleteGesturePassword(object.toString());
    }

    /**
     * 补全业务rest地址，确保以"/"结尾
     */
    public static String normalizeBusinessUrl(String businessRestUrl)
    {
        // Null or empty input falls back to the provider's business REST URL; a non-empty argument
        // is used as given.
        if (TextUtils.isEmpty(businessRestUrl))
        {
            businessRestUrl = commonInfoProvider.getBusinessRestUrl();
        }
        if (businessRestUrl != null && !businessRestUrl.endsWith("/"))
        {
            businessRestUrl += "/";
        }
        return businessRestUrl;
    }


    /**
     * 发送短信验证码
     */

    public static Observable<BaseData<JsonObject>> sendShellSmsCode(String phoneNum)
    {
        AccountService apiSend = ApiRequests.getLocal(normalizeBusinessUrl(""), AccountService.class);
        if (null == apiSend)
        {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("phonenum", phoneNum);
        return apiSend.sendShellSmsCode(object.toString());
    }

    /**
     * 限流判断
     *
     * @param operationratelimituuid 限流标识
     * @param password               密码
     */

    public static Observable<BaseData<Object>> validateOperationRateLimit(String operationratelimituuid, String mode, String password)
    {
        AccountService apiValidate = ApiRequests.getLocal(normalizeBusinessUrl(""), AccountService.class);
        if (null == apiValidate)
        {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("operationratelimituuid", operationratelimituuid);
        object.addProperty("mode", mode);
        object.addProperty("password", password);
        // Unlike the other calls, the app key travels as the "clientid" header rather than in the
        // body, and the response data is typed as plain Object.
        return apiValidate.validateOperationRateLimit(commonInfoProvider.getAppKey(), object.toString());
    }

    /**
     * 修改用户手机号码
     */

    public static Observable<BaseData<JsonObject>> updatePhoneNum(String pwd, String mobile, String verifycode)
    {
        AccountService apiUpdate = ApiRequests.getLocal(normalizeBusinessUrl(""), AccountService.class);
        if (null == apiUpdate)
        {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("pwd", pwd);
        object.addProperty("mobile", mobile);
        object.addProperty("verifycode", verifycode);
        return apiUpdate.updatePhoneNum(object.toString());
    }

    /**
     * 更新手势密码
     */
    public static Observable<BaseData<JsonObject>> uploadGesturePassword(String gesturePassword)
    {
        AccountService apiUpdate = ApiRequests.getLocal(normalizeBusinessUrl(""), AccountService.class);
        if (null == apiUpdate)
        {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("gesturepassword", gesturePassword);
        return apiUpdate.uploadGesturePassword(object.toString());
    }

}
