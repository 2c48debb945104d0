/*
 * Each method builds a Gson JsonObject from its arguments, turns it into JSON text, gets an
 * AddressApi proxy from ApiRequests.getLocal for the URL given by getBusinessRestUrl, and calls
 * the matching endpoint with that text. The methods share no state, so they can be called in any
 * order. Some build the JSON before fetching the service and some after; either way no request
 * object is returned when the service is missing. Nullable text arguments are handled method by
 * method: some are replaced with "", some lead to a null result, and the rest are written into the
 * JSON unchanged.
 */
package app.address.api;

import android.text.TextUtils;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.ui.style.AppConfig2;
import app.net.common.util.StringChecker;

import io.reactivex.Observable;

import app.net.api.ApiRequests;

import app.provider.ServiceLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Static builders that turn method arguments into the JSON params text for AddressApi. Every
 * method returns null instead of an Observable when getLocal yields no service, and some also return null
 * when a required guid is null. Callers must check for null before subscribing. The base URL is
 * read again on each call.
 */
public class AddressRequests {


    /**
     * The params are always the empty object "{}", so nothing from the caller reaches this
     * endpoint.
     */
    public static Observable<BaseData<JsonObject>> fetchSecondOuListV8() {
        JsonObject jsonObject = new JsonObject();
        String paramsStr = jsonObject.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.getSecondOuListV8(paramsStr);
    }


    public static Observable<BaseData<JsonObject>> fetchUserDetail(String userguid) {
        //获取用户详情数据
        JsonObject jsonUserDetail = new JsonObject();
        jsonUserDetail.addProperty("userguid", userguid);
        String paramsUserDetailStr = jsonUserDetail.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        // The null guid check comes after the JSON and the service lookup, so a null userguid
        // still costs a getLocal call but yields null and no request.
        if (userguid == null || service == null) {
            return null;
        }
        return service.getUserDetail(paramsUserDetailStr);
    }


    /**
     * Only one of the two user keys carries a value. A non-empty userguid is sent alone. Otherwise
     * userguid is sent as "" together with sequenceid. For example, userguid null and sequenceId
     * "42" give {"dimensionguid":…,"userguid":"","sequenceid":"42"}. photourl_optimize is added
     * only when it is non-empty.
     */
    public static Observable<BaseData<JsonObject>> fetchUserDetailByDimension(String dimensionGuid, String userguid,
                                                                       String sequenceId, String photoUrlOptimize) {
        JsonObject jsonUserDetailByDimension = new JsonObject();
        jsonUserDetailByDimension.addProperty("dimensionguid", dimensionGuid);
        // guid和seq二选一传
        if (!TextUtils.isEmpty(userguid)) {
            jsonUserDetailByDimension.addProperty("userguid", userguid);
        } else {
            jsonUserDetailByDimension.addProperty("userguid", "");
            jsonUserDetailByDimension.addProperty("sequenceid", sequenceId);
        }
        //增加传photourl_optimize参数
        if (!TextUtils.isEmpty(photoUrlOptimize)) {
            jsonUserDetailByDimension.addProperty("photourl_optimize", photoUrlOptimize);
        }

        String paramsUserDetailByDimensionStr = jsonUserDetailByDimension.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.getUserDetailByDimension(paramsUserDetailByDimensionStr);
    }

    /**
     * The sequence id is the only key, and unlike fetchUserDetail a null seqid is not turned into
     * a null result here.
     */
    public static Observable<BaseData<JsonObject>> fetchUserDetailBySeqId(String seqid) {
        JsonObject jsonUserDetailBySeqId = new JsonObject();
        jsonUserDetailBySeqId.addProperty("sequenceid", seqid);
        String paramsUserDetailBySeqIdStre = jsonUserDetailBySeqId.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.getUserDetailBySeqId(paramsUserDetailBySeqIdStre);
    }

    /**
     * The params are always "{}": no argument picks the user, so the request carries no user key.
     */
    public static Observable<BaseData<JsonObject>> fetchUserInfoByGuid() {
        // 根据guid获取用户信息
        JsonObject jsonUserInfoByGuid = new JsonObject();
        String paramsUserInfoByGuidStr = jsonUserInfoByGuid.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.getUserInfoByGuid(paramsUserInfoByGuidStr);
    }

    public static Observable<BaseData<JsonObject>> fetchUserInfoList(String userGuid, String sequence) {
        // 根据guid或seq任一方式获取用户信息
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        JsonObject jsonParam = new JsonObject();
        // Null inputs become "" so both keys are always present as strings. For example, (null,
        // null) sends {"userguid":"","sequenceid":""}.
        if (userGuid == null) {
            userGuid = "";
        }
        jsonParam.addProperty("userguid", userGuid);
        if (sequence == null) {
            sequence = "";
        }
        jsonParam.addProperty("sequenceid", sequence);
        String params = jsonParam.toString();
        return service.getUserInfoList(params);
    }

    public static Observable<BaseData<JsonObject>> fetchUserInfoByGuidV8(String photoUrlOptimize) {
        // 获取用户信息
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        JsonObject jsobj = new JsonObject();
        //增加传photourl_optimize参数
        if (!TextUtils.isEmpty(photoUrlOptimize)) {
            jsobj.addProperty("photourl_optimize", photoUrlOptimize);
        }
        String params = jsobj.toString();
        return service.getUserInfoByGuidV8(params);
    }

    public static Observable<BaseData<JsonObject>> orderMyAddressGroup(String orderName) {
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        // orderName is posted as the params value exactly as given, with no JSON wrapping. The
        // caller must therefore pass the complete params text.
        return service.orderMyAddressGroup(orderName);
    }

    public static Observable<BaseData<JsonObject>> resetPassword(String newpwd) {
        JsonObject jsonResetPwd = new JsonObject();
        // Only the new password is sent; unlike editPassword there is no old password or login id.
        jsonResetPwd.addProperty("newpwd", newpwd);
        String paramsResetPwdStr = jsonResetPwd.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.resetPassword(paramsResetPwdStr);
    }

    /**
     * @param keyWord            搜索字段
     * @param currentPageIndex   页码，仅在为数字时传递
     * @param pageSize           每页的大小，仅在为数字时传递
     * @param photoUrlOptimize   头像尺寸参数
     */
    public static Observable<BaseData<JsonObject>> searchOuOrUser(String keyWord, String currentPageIndex, String
            pageSize, String photoUrlOptimize) {
        JsonObject jsonSearchOuOrUser = new JsonObject();
        jsonSearchOuOrUser.addProperty("keyword", keyWord);
        // Paging values stay JSON strings, not numbers, and each is left out when empty or when
        // StringChecker.isNumeric rejects it. For example, "2" adds "currentpageindex":"2", while
        // "" or "abc" omits the key.
        if (!TextUtils.isEmpty(currentPageIndex) && StringChecker.isNumeric(currentPageIndex)) {
            jsonSearchOuOrUser.addProperty("currentpageindex", currentPageIndex);
        }
        if (!TextUtils.isEmpty(pageSize) && StringChecker.isNumeric(pageSize)) {
            jsonSearchOuOrUser.addProperty("pagesize", pageSize);
        }
        //增加传photourl_optimize参数
        if (!TextUtils.isEmpty(photoUrlOptimize)) {
            jsonSearchOuOrUser.addProperty("photourl_optimize", photoUrlOptimize);
        }
        String paramsSearchOuOrUserStr = jsonSearchOuOrUser.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.searchOuOrUserByDimension(paramsSearchOuOrUserStr);
    }

    public static Observable<BaseData<JsonObject>> searchUserByCondition(String keyword, int pageIndex, int
            pageSize) {
        JsonObject jsonSearchUserByKeyWord = new JsonObject();
        jsonSearchUserByKeyWord.addProperty("keyword", keyword);
        //根据条件搜索人员信息
        jsonSearchUserByKeyWord.addProperty("currentpageindex", pageIndex);
        jsonSearchUserByKeyWord.addProperty("pagesize", pageSize);
        String paramsSearchUserByKeyWordStr = jsonSearchUserByKeyWord.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.searchUserByCondition(paramsSearchUserByKeyWordStr);
    }

    public static Observable<BaseData<JsonObject>> addStarUser(String objectGuid) {
        JsonObject jsonAddStarUser = new JsonObject();
        //添加标星人员
        jsonAddStarUser.addProperty("objectguid", objectGuid);
        String paramsAddStarUserStr = jsonAddStarUser.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.addStarUser(paramsAddStarUserStr);
    }

    public static Observable<BaseData<JsonObject>> deleteStarUser(String objectGuid) {
        JsonObject jsonDeleteStarUser = new JsonObject();
        //删除标星人员
        jsonDeleteStarUser.addProperty("objectguid", objectGuid);
        String paramsDelStarUserStr = jsonDeleteStarUser.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.deleteStarUser(paramsDelStarUserStr);
    }

    public static Observable<BaseData<JsonObject>> getStarUserList(String pageIndex, String pageSize, String
            photoUrlOptimize) {
        JsonObject jsonStarUserList = new JsonObject();
        //标星人员列表
        jsonStarUserList.addProperty("currentpageindex", pageIndex);
        jsonStarUserList.addProperty("pagesize", pageSize);
        //增加传photourl_optimize参数
        if (!TextUtils.isEmpty(photoUrlOptimize)) {
            jsonStarUserList.addProperty("photourl_optimize", photoUrlOptimize);
        }
        String paramsStarUserListStr = jsonStarUserList.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.getStarUserList(paramsStarUserListStr);
    }

    public static Observable<BaseData<JsonObject>> updateDefaultSecondOu(String defaultouguid) {
        //(修改)编辑默认二级部门
        JsonObject jsonDefaultSecondOu = new JsonObject();
        // The chosen organisation guid is the only key sent.
        jsonDefaultSecondOu.addProperty("defaultouguid", defaultouguid);
        String paramsDefaultSecondOuStr = jsonDefaultSecondOu.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.updateDefaultSecondOu(paramsDefaultSecondOuStr);
    }

    /**
     * 添加自定义分组
     */
    public static Observable<BaseData<JsonObject>> addMyAddressGroup(String name, String contentType) {
        JsonObject jsonData = new JsonObject();
        // A null contentType becomes "" so "type" is always a string. ordernumber is fixed at 0
        // whatever the caller wants.
        if (contentType == null) {
            contentType = "";
        }
        jsonData.addProperty("type", contentType);
        jsonData.addProperty("groupname", name);
        jsonData.addProperty("ordernumber", 0);
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.addMyAddressGroup(jsonData.toString());
    }

    /**
     * 添加人员到我的通讯录
     */
    public static Observable<BaseData<JsonObject>> addMyAddressBook(String groupGuid, String objectguid) {
        //添加人员到我的通讯录
        JsonObject jsonAddMyAddressBook = new JsonObject();
        jsonAddMyAddressBook.addProperty("groupguid", groupGuid);
        jsonAddMyAddressBook.addProperty("objectguid", objectguid);
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        // The JSON is turned into text only after the service check has passed.
        String paramsAddMyAddressBookStr = jsonAddMyAddressBook.toString();
        return service.addMyAddressBook(paramsAddMyAddressBookStr);
    }

    public static Observable<BaseData<JsonObject>> editUserGroupList(String selectActiveGroupGuid, String
            mainGuid) {
        //切换部门
        JsonObject jsonEditUserOuList = new JsonObject();
        // The two arguments go to the keys selectactivegroupguid and userguid respectively.
        jsonEditUserOuList.addProperty("selectactivegroupguid", selectActiveGroupGuid);
        jsonEditUserOuList.addProperty("userguid", mainGuid);
        String paramsEditUserGroupListStr = jsonEditUserOuList.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.editUserGroupList(paramsEditUserGroupListStr);
    }

    public static Observable<BaseData<JsonObject>> changeSecondOu(String ouGuid, String customOuName) {
        //切换常用部门
        JsonObject jsonEditCommonOuList = new JsonObject();
        jsonEditCommonOuList.addProperty("ouguid", ouGuid);
        // The second argument is written under the key "userguid", whatever text it holds.
        jsonEditCommonOuList.addProperty("userguid", customOuName);
        String paramsEditCommonOuStr = jsonEditCommonOuList.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.changeSecondOu(paramsEditCommonOuStr);
    }

    public static Observable<BaseData<JsonObject>> changeSecondOuV8(String ouGuid) {
        //切换常用部门
        JsonObject jsonEditCommonOuList = new JsonObject();
        // The v8 form sends only ouguid, with no user key.
        jsonEditCommonOuList.addProperty("ouguid", ouGuid);
        String paramsEditCommonOuStr = jsonEditCommonOuList.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.changeSecondOuV8(paramsEditCommonOuStr);
    }

    public static Observable<BaseData<JsonObject>> deleteMyAddressGroup(String groupGuid) {
        JsonObject jsonDeleteMyAddressGroup = new JsonObject();
        //删除自定义分组
        jsonDeleteMyAddressGroup.addProperty("groupguid", groupGuid);
        String paramsDeleteMyAddressGroupStr = jsonDeleteMyAddressGroup.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.deleteMyAddressGroup(paramsDeleteMyAddressGroupStr);
    }

    public static Observable<BaseData<JsonObject>> deleteMyAddressBook(String groupGuid, String objectguid) {
        JsonObject jsonDeleteMyAddressBook = new JsonObject();
        //删除通讯录中的联系人
        jsonDeleteMyAddressBook.addProperty("groupguid", groupGuid);
        jsonDeleteMyAddressBook.addProperty("objectguid", objectguid);
        String paramsDeleteMyAddressBook = jsonDeleteMyAddressBook.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.deleteMyAddressBook(paramsDeleteMyAddressBook);
    }

    public static Observable<BaseData<JsonObject>> editMyAddressGroup(String groupName, String groupGuid) {
        JsonObject jsonEditMyAddressGroup = new JsonObject();
        //修改自定义分组名称
        jsonEditMyAddressGroup.addProperty("groupname", groupName);
        jsonEditMyAddressGroup.addProperty("groupguid", groupGuid);
        // ordernumber is always 0 on rename, the same fixed value that addMyAddressGroup sends.
        jsonEditMyAddressGroup.addProperty("ordernumber", 0);
        String paramsEditMyAddressGroupStr = jsonEditMyAddressGroup.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.editMyAddressGroup(paramsEditMyAddressGroupStr);
    }

    public static Observable<BaseData<JsonObject>> editPersonalInfo(String key, String value) {
        JsonObject jsonPersonalInfo = new JsonObject();
        //编辑个人信息
        jsonPersonalInfo.addProperty(key, value);
        String paramsPersonalInfoStr = jsonPersonalInfo.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.editPersonalInfo(paramsPersonalInfoStr);
    }

    public static Observable<BaseData<JsonObject>> editPersonalPhoto(String contentType, String photoBase64) {
        //编辑头像（单张）
        JsonObject jsonPersonalPhoto = new JsonObject();
        // The picture travels inline as base64 text beside its content type in the form field;
        // editPersonalPhotos sends a file part instead.
        jsonPersonalPhoto.addProperty("piccontenttype", contentType);
        jsonPersonalPhoto.addProperty("piccontent", photoBase64);
        String paramsPersonalPhotoStr = jsonPersonalPhoto.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.editPersonalPhoto(paramsPersonalPhotoStr);
    }

    public static Observable<BaseData<JsonObject>> editPersonalPhotos(String fileType, File imageFile) {
        //以文件形式上传头像
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        List<MultipartBody.Part> list = new ArrayList<>();
        // fileType does double duty: it is parsed by MediaType.parse as the file part's media type
        // and also sent as plain text in the piccontenttype part.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse(fileType), imageFile);
        MultipartBody.Part part = MultipartBody.Part.createFormData("piccontenttype", fileType);
        MultipartBody.Part formData = MultipartBody.Part.createFormData("file", imageFile.getName(), requestFile);
        // Parts go into the body in list order, so the content-type field comes before the file
        // part named after imageFile.getName().
        list.add(part);
        list.add(formData);
        return service.editPersonalPhotos(list);
    }

    public static Observable<BaseData<JsonObject>> editPassword(String oldPwd, String newPwd) {
        JsonObject jsonPasswordEdit = new JsonObject();
        // 修改密码
        ICommonInfoProvider infoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        String loginId = infoProvider.getUserInfo().optString("loginid");
        jsonPasswordEdit.addProperty("loginid", loginId);
        jsonPasswordEdit.addProperty("oldpwd", oldPwd);
        jsonPasswordEdit.addProperty("newpwd", newPwd);
        String paramsPasswordEdit = jsonPasswordEdit.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.editPassword(paramsPasswordEdit);
    }

    public static Observable<BaseData<JsonObject>> getAllUserList(String parentOuGuid, int pageIndex, int pageSize) {
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        JsonObject parameters = new JsonObject();
        parameters.addProperty("parentouguid", parentOuGuid);
        // keyword is always "", so the listing is limited only by parentouguid and the numeric
        // paging values.
        parameters.addProperty("keyword", "");
        parameters.addProperty("currentpageindex", pageIndex);
        parameters.addProperty("pagesize", pageSize);
        return service.getAllUserList(parameters.toString());
    }

    public static Observable<BaseData<JsonObject>> getAllParentOu(String ouguid) {
        JsonObject jsobj = new JsonObject();
        jsobj.addProperty("ouguid", ouguid);
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        // A null ouguid yields null, but only after the JSON and the service lookup.
        if (ouguid == null || service == null) {
            return null;
        }
        return service.getAllParentOu(jsobj.toString());
    }

    public static String getBusinessRestUrl() {
        String url = AppConfig2.PreferenceStore.getConfigValue("business-rest-url");
        // Retrofit needs a base URL ending in "/", so one is added when missing: ".../rest"
        // becomes ".../rest/". A null from getConfigValue is returned unchanged and passed
        // straight to getLocal.
        if (url != null && !url.endsWith("/")) {
            url = url + "/";
        }
        return url;
    }

    public static Observable<BaseData<JsonObject>> getDefaultSecondOuList() {
        //获取默认二级部门
        JsonObject jsonDefSecondOuList = new JsonObject();
        // The params are the empty object "{}".
        String paramsDefSecondOuListStr = jsonDefSecondOuList.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.getDefaultSecondOuList(paramsDefSecondOuListStr);
    }

    public static Observable<BaseData<JsonObject>> getDimensionList() {
        // 获取维度列表
        JsonObject jsonDimension = new JsonObject();
        // The params are the empty object "{}".
        String paramsDimensionStr = jsonDimension.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.getDimensionList(paramsDimensionStr);
    }

    public static Observable<BaseData<JsonObject>> getMyAddressGroupList(boolean isCompany) {
        JsonObject jsonAddressGroup = new JsonObject();
        //自定义分组列表
        jsonAddressGroup.addProperty("type", isCompany ? "public" : "");
        String paramsAddressGroupStr = jsonAddressGroup.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.getMyAddressGroupList(paramsAddressGroupStr);
    }

    public static Observable<BaseData<JsonObject>> getMyAddressGroupListV8(String contentType) {
        JsonObject jsonAddressGroupV8 = new JsonObject();
        //自定义分组列表
        if (contentType == null) {
            contentType = "";
        }
        jsonAddressGroupV8.addProperty("type", contentType);
        String paramsAddressGroupStr = jsonAddressGroupV8.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.getMyAddressGroupListV8(paramsAddressGroupStr);
    }

    public static Observable<BaseData<JsonObject>> getMyAddressBookList(boolean isCompany, String groupguid, String
            keyword, int pageIndex, int pageSize) {
        JsonObject jsonMyAddressBook = new JsonObject();
        //我的通讯录列表
        jsonMyAddressBook.addProperty("type", isCompany ? "public" : "");
        // Null groupguid and keyword become "" so every key is a string. The page values are ints
        // and go out as JSON numbers.
        if (groupguid == null) {
            groupguid = "";
        }
        if (keyword == null) {
            keyword = "";
        }
        jsonMyAddressBook.addProperty("groupguid", groupguid);
        jsonMyAddressBook.addProperty("keyword", keyword);
        jsonMyAddressBook.addProperty("currentpageindex", pageIndex);
        jsonMyAddressBook.addProperty("pagesize", pageSize);
        String paramsMyAddressBookStr = jsonMyAddressBook.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.getMyAddressBookList(paramsMyAddressBookStr);
    }

    public static Observable<BaseData<JsonObject>> getOuListWithUser(String
                                                                      ouguid) {
        // 获取部门与用户列表
        JsonObject jsonListWithUser = new JsonObject();
        jsonListWithUser.addProperty("ouguid", ouguid);
        String paramsWithUserStr = jsonListWithUser.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        // A null ouguid yields null, like the v8 form below, which sends the same params to the v8
        // path.
        if (ouguid == null || service == null) {
            return null;
        }
        return service.getOuListWithUser(paramsWithUserStr);
    }

    public static Observable<BaseData<JsonObject>> getOuListWithUserV8(String
                                                                        ouguid) {
        // 获取部门与用户列表
        JsonObject jsonListWithUserV8 = new JsonObject();
        jsonListWithUserV8.addProperty("ouguid", ouguid);
        String paramsWithUserStr = jsonListWithUserV8.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        // Same params and null rules as getOuListWithUser; only the endpoint differs.
        if (ouguid == null || service == null) {
            return null;
        }
        return service.getOuListWithUserV8(paramsWithUserStr);
    }

    public static Observable<BaseData<JsonObject>> getOuAndUserListByDimension
            (String dimensionGuid, String ouguid, String photoUrlOptimize) {
        // 获取dimension下的组织与用户列表
        JsonObject jsonOuAndUserListByDimension = new JsonObject();
        jsonOuAndUserListByDimension.addProperty("dimensionguid", dimensionGuid);
        // The organisation guid is sent under the key parentouguid, not ouguid.
        jsonOuAndUserListByDimension.addProperty("parentouguid", ouguid);
        //增加传photourl_optimize参数
        if (!TextUtils.isEmpty(photoUrlOptimize)) {
            jsonOuAndUserListByDimension.addProperty("photourl_optimize", photoUrlOptimize);
        }
        String paramsOuAndUserListByDimensionStr = jsonOuAndUserListByDimension.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.getOuAndUserListByDimension(paramsOuAndUserListByDimensionStr);
    }

    public static Observable<BaseData<JsonObject>> getOuDetail(String ouguid) {
        // The service is fetched first, and ouguid is not checked for null, unlike
        // getOuListWithUser.
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        JsonObject jsonOuDetail = new JsonObject();
        // 获取组织详情
        jsonOuDetail.addProperty("ouguid", ouguid);
        String paramsOuDetailStr = jsonOuDetail.toString();
        return service.getOuDetail(paramsOuDetailStr);
    }

    public static Observable<BaseData<JsonObject>> getPersonalDetail() {
        // 获取个人详细信息
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        // The params are the empty object "{}"; the person is not named by any argument.
        JsonObject paramsJson = new JsonObject();
        return service.getPersonalDetail(paramsJson.toString());
    }

    public static Observable<BaseData<JsonObject>> getSecondOuList() {
        //获取二级部门
        JsonObject jsonSecondOuList = new JsonObject();
        // The params are "{}", the same as fetchSecondOuListV8 but sent to the v7 path.
        String paramsSecondOuListStr = jsonSecondOuList.toString();
        AddressApi service = ApiRequests.getLocal(getBusinessRestUrl(), AddressApi.class);
        if (service == null) {
            return null;
        }
        return service.getSecondOuList(paramsSecondOuListStr);
    }
}
