package app.address.api;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Each form-encoded method posts one "params" field whose value is JSON text built in
 * AddressRequests. Every result is a BaseData<JsonObject> inside an Observable.
 */
public interface AddressApi {

    /**
     * 获取二级组织列表
     */
    @FormUrlEncoded
    @POST("user_getsecondoulist_v8")
    Observable<BaseData<JsonObject>> getSecondOuListV8(@Field("params") String parameters);

    /**
     * 获取我的通讯录列表
     */
    @FormUrlEncoded
    @POST("frame_myaddressbooklist_v7")
    Observable<BaseData<JsonObject>> getMyAddressBookList(@Field("params") String parameters);

    /**
     * 获取组织下的用户列表
     */
    @FormUrlEncoded
    @POST("address_getoulistwithuser_v8")
    Observable<BaseData<JsonObject>> getOuListWithUserV8(@Field("params") String parameters);

    /**
     * 获取组织下的用户列表
     */
    @FormUrlEncoded
    @POST("address_getoulistwithuser_v7")
    Observable<BaseData<JsonObject>> getOuListWithUser(@Field("params") String parameters);

    /**
     * 切换部门
     */
    @FormUrlEncoded
    @POST("address_editusergrouplist_v8")
    Observable<BaseData<JsonObject>> editUserGroupList(@Field("params") String parameters);

    /**
     * 编辑个人信息
     */
    @FormUrlEncoded
    @POST("personalinfo_edit_v7")
    Observable<BaseData<JsonObject>> editPersonalInfo(@Field("params") String parameters);

    /**
     * 切换常用部门
     */
    @FormUrlEncoded
    @POST("user_changesecondou_v7")
    Observable<BaseData<JsonObject>> changeSecondOu(@Field("params") String parameters);

    /**
     * 删除自定义分组
     */
    @FormUrlEncoded
    @POST("frame_myaddressgroup_delete_v7")
    Observable<BaseData<JsonObject>> deleteMyAddressGroup(@Field("params") String parameters);

    /**
     * 获取标星用户列表
     */
    @FormUrlEncoded
    @POST("staruser_list_v8")
    Observable<BaseData<JsonObject>> getStarUserList(@Field("params") String parameters);

    /**
     * 添加自定义分组
     */
    @FormUrlEncoded
    @POST("frame_myaddressgroup_add_v7")
    Observable<BaseData<JsonObject>> addMyAddressGroup(@Field("params") String parameters);

    /**
     * 获取二级组织列表
     */
    @FormUrlEncoded
    @POST("user_getsecondoulist_v7")
    Observable<BaseData<JsonObject>> getSecondOuList(@Field("params") String parameters);

    /**
     * 获取用户下的默认二级组织
     */
    @POST("user_getdefaultsecondoulist_v8")
    @FormUrlEncoded
    Observable<BaseData<JsonObject>> getDefaultSecondOuList(@Field("params") String parameters);

    /**
     * 获取维度列表
     */
    @FormUrlEncoded
    @POST("address_getdimensionlist_v8")
    Observable<BaseData<JsonObject>> getDimensionList(@Field("params") String parameters);

    /**
     * 获取组织的所有上级组织
     */
    @FormUrlEncoded
    @POST("address_getallparentou_v7")
    Observable<BaseData<JsonObject>> getAllParentOu(@Field("params") String parameters);

    /**
     * 获取用户列表
     */
    @FormUrlEncoded
    @POST("address_getalluserlist_v7")
    Observable<BaseData<JsonObject>> getAllUserList(@Field("params") String parameters);

    /**
     * 获取自定义分组列表
     */
    @FormUrlEncoded
    @POST("frame_myaddressgrouplist_v7")
    Observable<BaseData<JsonObject>> getMyAddressGroupList(@Field("params") String parameters);

    /**
     * 自定义分组排序
     */
    @FormUrlEncoded
    @POST("frame_myaddressgroup_order_v8")
    Observable<BaseData<JsonObject>> orderMyAddressGroup(@Field("params") String parameters);

    /**
     * 获取用户详情
     */
    @FormUrlEncoded
    @POST("address_getuserdetail_dimension_v8")
    Observable<BaseData<JsonObject>> getUserDetailByDimension(@Field("params") String parameters);

    /**
     * 获取组织详情
     */
    @FormUrlEncoded
    @POST("address_getoudetail_v7")
    Observable<BaseData<JsonObject>> getOuDetail(@Field("params") String parameters);

    /**
     * 获取维度下的组织与用户列表
     */
    @FormUrlEncoded
    @POST("address_getouanduserlist_dimension_v8")
    Observable<BaseData<JsonObject>> getOuAndUserListByDimension(@Field("params") String parameters);

    /**
     * 添加标星人员
     */
    @FormUrlEncoded
    @POST("staruser_add_v8")
    Observable<BaseData<JsonObject>> addStarUser(@Field("params") String parameters);

    /**
     * 获取人员详情
     */
    @FormUrlEncoded
    @POST("address_getuserdetail_v7")
    Observable<BaseData<JsonObject>> getUserDetail(@Field("params") String parameters);

    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("personal_resetpassword_v8")
    Observable<BaseData<JsonObject>> resetPassword(@Field("params") String parameters);

    /**
     * 删除通讯录中的联系人
     */
    @FormUrlEncoded
    @POST("frame_myaddressbook_delete_v7")
    Observable<BaseData<JsonObject>> deleteMyAddressBook(@Field("params") String parameters);

    /**
     * 获取我的通讯录分组列表
     */
    @FormUrlEncoded
    @POST("frame_myaddressgrouplist_v8")
    Observable<BaseData<JsonObject>> getMyAddressGroupListV8(@Field("params") String parameters);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("personalpasswod_edit_v7")
    Observable<BaseData<JsonObject>> editPassword(@Field("params") String parameters);

    /**
     * 删除标星人员
     */
    @FormUrlEncoded
    @POST("staruser_delete_v8")
    Observable<BaseData<JsonObject>> deleteStarUser(@Field("params") String parameters);

    /**
     * 获取个人详细信息
     */
    @FormUrlEncoded
    @POST("personal_getdetail_v7")
    Observable<BaseData<JsonObject>> getPersonalDetail(@Field("params") String parameters);

    /**
     * 根据用户guid和 sequenceId获取用户信息列表
     */
    @FormUrlEncoded
    @POST("address_getuserinfolist_v7")
    Observable<BaseData<JsonObject>> getUserInfoList(@Field("params") String parameters);

    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST("getuserinfo_guid_v8")
    Observable<BaseData<JsonObject>> getUserInfoByGuidV8(@Field("params") String parameters);

    /**
     * 根据条件搜索人员信息
     */
    @FormUrlEncoded
    @POST("address_searchuserbycondition_v7")
    Observable<BaseData<JsonObject>> searchUserByCondition(@Field("params") String parameters);

    /**
     * 根据条件搜索部门人员信息
     */
    @FormUrlEncoded
    @POST("address_searchouoruserbycondition_dimension_v8")
    Observable<BaseData<JsonObject>> searchOuOrUserByDimension(@Field("params") String parameters);

    /**
     * 切换常用部门
     */
    @FormUrlEncoded
    @POST("user_changesecondou_v8")
    Observable<BaseData<JsonObject>> changeSecondOuV8(@Field("params") String parameters);

    /**
     * 修改自定义分组名称
     */
    @FormUrlEncoded
    @POST("frame_myaddressgroup_edit_v7")
    Observable<BaseData<JsonObject>> editMyAddressGroup(@Field("params") String parameters);

    /**
     * 上传头像文件
     */
    @Multipart
    @POST("personalphoto_edit2_v7")
    Observable<BaseData<JsonObject>> editPersonalPhotos(@Part List<MultipartBody.Part> parameters);

    /**
     * 编辑默认二级部门
     */
    @FormUrlEncoded
    @POST("user_updatedefaultsecondou_v8")
    Observable<BaseData<JsonObject>> updateDefaultSecondOu(@Field("params") String parameters);

    /**
     * 添加人员到我的通讯录
     */
    @FormUrlEncoded
    @POST("frame_myaddressbook_add_v7")
    Observable<BaseData<JsonObject>> addMyAddressBook(@Field("params") String parameters);

    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST("getuserinfo_guid_v7")
    Observable<BaseData<JsonObject>> getUserInfoByGuid(@Field("params") String parameters);

    /**
     * 根据SequenceId获取人员详情
     */
    @FormUrlEncoded
    @POST("address_getuserdetail_seqid_v7")
    Observable<BaseData<JsonObject>> getUserDetailBySeqId(@Field("params") String parameters);

    /**
     * 编辑人员头像
     */
    @FormUrlEncoded
    @POST("personalphoto_edit_v7")
    Observable<BaseData<JsonObject>> editPersonalPhoto(@Field("params") String parameters);
}
