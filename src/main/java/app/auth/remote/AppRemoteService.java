/*
 * Declares the Retrofit endpoints for login, SMS verification, password reset, device trust,
 * update checks, card, portal and app-center calls. Apart from uploadError, each method is a
 * form-encoded POST whose single "params" field holds a JSON string the caller builds. The
 * response arrives wrapped in BaseData with a type chosen per call: UpdateBean for the two update
 * checks, a String-keyed Map for the two auth-code calls, a String for uploadError and a Gson
 * JsonObject elsewhere. Paths begin with a module segment, so the base URL must end with "/" one
 * level above those modules.
 */
package app.auth.remote;

import com.quaralia.app.bean.UpdateBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;


import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import io.reactivex.Observable;

/**
 * uploadError is multipart: its "params" part is a RequestBody, and its file part is an unnamed
 * MultipartBody.Part because Retrofit takes that part's name from the part itself. Some operations
 * have two endpoints under different prefixes. getCommonAuthCode sits under common/ and
 * getFrameAuthCode under frame/; resetPassword sits under mobilelogin/ and resetPasswordV8 under
 * framepub/; the SMS calls are split across mobilelogin/ and framepub/. Callers choose the path by
 * choosing the method, since the parameter types are the same.
 */
public interface AppRemoteService {

    /**
     * 错误日志上传
     */
    @Multipart
    @POST("error/uploaderror")
    Observable<BaseData<String>> uploadError(@Part("params") RequestBody params, @Part MultipartBody.Part file);


    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("mobilelogin/resetpwd")
    Observable<BaseData<JsonObject>> resetPassword(@Field("params") String params);

    /**
     * 获取用户授权码
     */
    @FormUrlEncoded
    @POST("common/getUserAuthCode")
    Observable<BaseData<Map<String, Object>>> getCommonAuthCode(@Field("params") String params);

    /**
     * 获取用户授权码
     */
    @FormUrlEncoded
    @POST("frame/getUserAuthCode")
    Observable<BaseData<Map<String, Object>>> getFrameAuthCode(@Field("params") String params);

    /**
     * 发送短信验证码到手机
     */
    @FormUrlEncoded
    @POST("framepub/personal_sendshellsmsverifycode_mobile_v8")
    Observable<BaseData<JsonObject>> sendShellSmsCodeToMobile(@Field("params") String params);


    /**
     * 获取我的应用
     */
    @FormUrlEncoded
    @POST("appcenter/getmyapplicationfornative")
    Observable<BaseData<JsonObject>> getMyApplication(@Field("params") String params);

    /**
     * 申请开通证照
     */
    @FormUrlEncoded
    @POST("usercard/ordermycard")
    Observable<BaseData<JsonObject>> orderMyCard(@Field("params") String params);

    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("framepub/personal_resetpassword_v8")
    Observable<BaseData<JsonObject>> resetPasswordV8(@Field("params") String params);


    /**
     * 证照详情
     */
    @FormUrlEncoded
    @POST("system/getcardbyprotalguid")
    Observable<BaseData<JsonObject>> getCardByPortalGuid(@Field("params") String params);

    /**
     * 添加信任设备
     */
    @FormUrlEncoded
    @POST("mobilelogin/addreliablebydevicecode")
    Observable<BaseData<JsonObject>> addReliableByDeviceCode(@Field("params") String params);

    /**
     * 检查灰度更新
     */
    @FormUrlEncoded
    @POST("update/checkgrayupdate")
    Observable<BaseData<UpdateBean>> checkGrayUpdate(@Field("params") String params);

    /**
     * 通过id发送短信验证码
     */
    @FormUrlEncoded
    @POST("framepub/personal_sendshellsmsverifycode_id_v8")
    Observable<BaseData<JsonObject>> sendShellSmsCodeById(@Field("params") String params);

    /**
     * 获取短信验证码
     */
    @FormUrlEncoded
    @POST("mobilelogin/getsmscode")
    Observable<BaseData<JsonObject>> getSmsCode(@Field("params") String params);


    /**
     * 删除我的应用
     */
    @FormUrlEncoded
    @POST("appcenter/delmyapplication")
    Observable<BaseData<JsonObject>> deleteMyApplication(@Field("params") String params);

    /**
     * 检查应用更新
     */
    @FormUrlEncoded
    @POST("update/checkappupdate")
    Observable<BaseData<UpdateBean>> checkAppUpdate(@Field("params") String params);

    /**
     * 应用热启动
     */
    @FormUrlEncoded
    @POST("mobilelogin/apphotstart")
    Observable<BaseData<JsonObject>> appHotStart(@Field("params") String params);

    /**
     * 校验密码
     */
    @FormUrlEncoded
    @POST("mobilelogin/checkpassword")
    Observable<BaseData<JsonObject>> checkPassword(@Field("params") String params);

    /**
     * 获取portal
     */
    @FormUrlEncoded
    @POST("system/getportal")
    Observable<BaseData<JsonObject>> getPortal(@Field("params") String params);

    /**
     * 获取应用启动参数
     */
    @FormUrlEncoded
    @POST("system/appstartparams")
    Observable<BaseData<JsonObject>> getAppStartParams(@Field("params") String params);

    /**
     * 校验loginid
     */
    @FormUrlEncoded
    @POST("mobilelogin/checkloginid")
    Observable<BaseData<JsonObject>> checkLoginId(@Field("params") String params);

    /**
     * 获取快速启动信息
     */
    @FormUrlEncoded
    @POST("system/appquickstart")
    Observable<BaseData<JsonObject>> appQuickStart(@Field("params") String params);

    /**
     * 获取可操作证照列表
     */
    @FormUrlEncoded
    @POST("usercard/getcanoperatecard")
    Observable<BaseData<JsonObject>> getOperableCards(@Field("params") String params);

    /**
     * 搜索应用列表
     */
    @FormUrlEncoded
    @POST("appcenter/getallapplicationforsearch")
    Observable<BaseData<JsonObject>> getAllApplicationForSearch(@Field("params") String params);

    /**
     * 应用下载记录上传
     */
    @FormUrlEncoded
    @POST("error/uploadappdownloadtag")
    Observable<BaseData<JsonObject>> uploadAppDownloadTag(@Field("params") String params);

    /**
     * 校验验证码
     */
    @FormUrlEncoded
    @POST("mobilelogin/verifysmscode")
    Observable<BaseData<JsonObject>> verifySms(@Field("params") String params);

    /**
     * 获取tab列表
     */
    @FormUrlEncoded
    @POST("system/tablist")
    Observable<BaseData<JsonObject>> getTabList(@Field("params") String params);

    /**
     * 获取设备码
     */
    @FormUrlEncoded
    @POST("mobilelogin/getdevicecode")
    Observable<BaseData<JsonObject>> getDeviceCode(@Field("params") String params);

    /**
     * 添加我的应用
     */
    @FormUrlEncoded
    @POST("appcenter/addmyapplication")
    Observable<BaseData<JsonObject>> addMyApplication(@Field("params") String params);

    /**
     * 验证短信验证码
     */
    @FormUrlEncoded
    @POST("framepub/personal_checkshellsmsverifycode_v8")
    Observable<BaseData<JsonObject>> checkShellSmsCode(@Field("params") String params);

}
