/*
 * Looks up departments by ID for a mini app page and returns each one's ID, name and member count.
 * handler checks and parses the request, then asks the organisation service for those departments
 * of the given corp. It maps each KKDept to a DeptData inside a Result sent with code 0. Every
 * failure path, from empty input to a service error or a thrown exception, replies with code 1.
 */
package com.zallavo.im.miniapp.biz.contact;

import com.google.gson.annotations.SerializedName;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.org.OrgService;
import com.zallavo.sdk.wrapper.org.model.KKDept;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsEventBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.utils.GsonUtil;

import app.common.AuthLogger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class GetDepartmentInfo extends MiniAppAbsEventBridgeHandler{
    public GetDepartmentInfo(MAContext maContext) {
        super(maContext);
    }

    @Override
    public void handler(String param, WJCallbacks cb) {
        super.handler(param,cb);
        // When checkData rejects the request, it is logged and refused before any parsing.
        if(!checkData()){
            AuthLogger.debugWithTag("GetDepartmentInfo", " data isEmpty");
            doCallBackFailed(cb, 1, "data is empty");
            return;
        }
        try {
            Data data = GsonUtil.parseJsonString(param, Data.class);
            // A null parse result or a missing or empty departmentIds list fails with code 1
            // instead of querying the service.
            if(data==null || data.departmentIds==null || data.departmentIds.isEmpty()){
                doCallBackFailed(cb, 1, "data is empty");
                return;
            }
            // Results are delivered on the main thread, where they are converted and sent.
            Disposable disposable = KKClient.getService(OrgService.class).getDeptInfos(data.corpId,data.departmentIds)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<KKDept>>() {
                        @Override
                        public void accept(List<KKDept> kkDepts) throws Exception {
                            List<DeptData> deptDataList = new ArrayList<>();
                            // One DeptData is built per returned department, keeping the order in
                            // which the service returned them.
                            for (KKDept dept : kkDepts){
                                DeptData deptData = new DeptData();
                                deptData.departmentId = dept.getmUDeptId();
                                deptData.name = dept.getmSName();
                                deptData.userCount = dept.getmUMemberCount();
                                deptDataList.add(deptData);
                            }
                            Result result = new Result();
                            result.departments = deptDataList;
                            doCallBack(GetDepartmentInfo.this.cb, result, 0);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            doCallBackFailed(GetDepartmentInfo.this.cb, 1, throwable.getMessage());
                        }
                    });
            // The subscription is handed to the base handler rather than kept here.
            addDisposable(disposable);
        } catch (Exception e) {
            // Any exception thrown while parsing or starting the query replies with code 1 and the
            // exception's message.
            e.printStackTrace();
            doCallBackFailed(cb, 1, e.getMessage());
        }
    }


    /**
     * Request body: corpId and the list of department IDs to look up.
     */
    public class Data {


        @SerializedName("corpId")
        public long corpId;
        @SerializedName("departmentIds")
        public List<Integer> departmentIds;
    }

    public class Result {


        @SerializedName("departments")
        public List<DeptData> departments;
    }

    /**
     * One reply entry per department: its ID, name and member count.
     */
    public class DeptData {


        @SerializedName("departmentId")
        public long departmentId;
        @SerializedName("name")
        public String name;
        @SerializedName("userCount")
        public int userCount;
    }
}
