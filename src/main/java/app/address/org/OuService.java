package app.address.org;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Every endpoint is a form-encoded POST with a single "params" field holding JSON text. The raw
 * ResponseBody is returned for the caller to parse.
 */
public interface OuService {
    /**
     * 获取组织列表
     *
     * @param parameters 参数
     * @return 组织列表
     */
    @FormUrlEncoded
    @POST("address_getalloulist_v7")
    Call<ResponseBody> getAllOuList(@Field("params") String parameters);

    /**
     * 同步组织列表
     *
     * @param parameters 参数
     * @return 组织列表
     */
    @FormUrlEncoded
    @POST("org_makesame_ou_v7")
    Call<ResponseBody> getSameOuList(@Field("params") String parameters);

    /**
     * 获取用户列表
     *
     * @param parameters 参数
     * @return 获取用户列表
     */
    @FormUrlEncoded
    @POST("address_getalluserlist_v7")
    Call<ResponseBody> getAllUserList(@Field("params") String parameters);

    /**
     * 同步用户列表
     *
     * @param parameters 参数
     * @return 用户列表
     */
    @FormUrlEncoded
    @POST("org_makesame_user_v7")
    Call<ResponseBody> getSameUserList(@Field("params") String parameters);

}
