/*
 * Looks up departments by id for a web page and returns each one's id, name and member count.
 * handler rejects an empty body or empty id list with code 1. Otherwise it queries
 * OrgService.getDeptInfos for the given corp, registers the subscription with addDisposable and
 * answers on the main thread. Each KKDept becomes a DeptData inside a Result. A lookup error, or
 * an exception while parsing or subscribing, is reported as code 1 with the exception message.
 */
package com.zallavo.im.jsapi.biz.contact;

import com.google.gson.annotations.SerializedName;
import com.zallavo.im.jsapi.AbsEventBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.org.OrgService;
import com.zallavo.sdk.wrapper.org.model.KKDept;

import app.common.AuthLogger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class GetDepartmentInfo extends AbsEventBridgeHandler {

    public GetDepartmentInfo(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @Override
    public void handler(String data, final WJCallbacks cb) {
        super.handler(data, cb);
        // An empty request is logged and fails with "data is empty".
        if (!checkData()) {
            AuthLogger.debugWithTag("GetDepartmentInfo", " data isEmpty");
            doCallBackFailed(cb, 1, "data is empty");
            return;
        }
        try {
            Data dt = jsBridgeWrapper.parseJsonString(data, Data.class);
            // A body that parses but has no departmentIds, e.g. {"corpId":1}, fails the same way
            // as an empty body.
            if (dt == null || dt.departmentIds == null || dt.departmentIds.isEmpty()) {
                doCallBackFailed(cb, 1, "data is empty");
                return;
            }
            addDisposable(KKClient.getService(OrgService.class)
                            .getDeptInfos(dt.corpId, dt.departmentIds)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<List<KKDept>>() {
                                @Override
                                public void accept(List<KKDept> deptInfoModels) throws Exception {
                                    List<DeptData> list = new ArrayList<>();
                                    for (KKDept value : deptInfoModels) {
                                        DeptData deptData = new DeptData();
                                        deptData.departmentId = value.getmUDeptId();
                                        deptData.name = value.getmSName();
                                        deptData.userCount = value.getmUMemberCount();
                                        list.add(deptData);
                                    }
                                    Result r = new Result();
                                    r.departments = list;
                                    // Replies with
                                    // {"departments":[{"departmentId":..,"name":..,"userCount":..}]},
                                    // keeping the order the service returned.
                                    doCallBack(GetDepartmentInfo.this.cb, r, 0);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // Asynchronous lookup failures are reported with the
                                    // throwable's message and code 1.
                                    doCallBackFailed(GetDepartmentInfo.this.cb, 1, throwable.getMessage());
                                }
                            })

            );
        } catch (Exception e) {
            // Exceptions thrown synchronously while parsing or setting up the query are reported
            // here.
            e.printStackTrace();
            doCallBackFailed(cb, 1, e.getMessage());
        }
    }

    /**
     * Request shape, e.g. {"corpId":100,"departmentIds":[1,2]}.
     */
    public class Data {

        @SerializedName("departmentIds")
        public List<Integer> departmentIds;

        @SerializedName("corpId")
        public long          corpId;

    }

    public class Result {
        @SerializedName("departments")
        public List<DeptData> departments;
    }

    public class DeptData {

        @SerializedName("departmentId")
        public long   departmentId;

        @SerializedName("name")
        public String name;

        @SerializedName("userCount")
        public int userCount;
    }
}
