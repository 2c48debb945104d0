/*
 * Declares department and organisation queries as RxJava streams keyed by a company id (cid) and
 * department id (did). Methods differ by source (server, local cache, or server with a local
 * fallback) and by whether members come along (KKDeptDetail) or only the department (KKDept). The
 * visible-structure methods take no ids and return what the current user may see.
 */
package com.zallavo.sdk.wrapper.org;

import androidx.annotation.Keep;

import com.zallavo.sdk.wrapper.org.model.KKDept;
import com.zallavo.sdk.wrapper.org.model.KKDeptDetail;

import io.reactivex.Observable;

import java.util.List;

@Keep
public interface OrgService {

    /**
     * 只能服务器最新的部门信息 跟本地融合
     */
    Observable<KKDeptDetail> getCacheAndNetDeptDetail(long cid, int did);

    /**
     * 获取某个部门信息(部门，成员 都要获得)
     * 从网络拉最新数据
     */
    Observable<KKDeptDetail> getDeptDetailList(long cid, int did);

    /**
     * 优先从网络读取最新数据。网络读取失败从本地读取
     */
    Observable<KKDept>  getDeptInfo(long cid, int did);

    /**
     * 优先从网络读取最新数据。网络读取失败从本地读取
     * 注意，本地读取的数据和网络读取的数据只能读到一份
     * @param cid cid
     * @param deptIds deptIds
     * @return deptList
     */
    Observable<List<KKDept>> getDeptInfos(long cid, List<Integer> deptIds);

    /**
     * 读取本地部门成员信息
     */
    Observable<KKDeptDetail> getLocalDeptDetail(long cid, int did);

    /**
     * 读取某个部门信息(部门，无成员)
     * 从本地读取
     */
    Observable<KKDept> getLocalDeptInfo(long cid, int did);

    /**
     * 从本地读取
     */
    Observable<List<KKDept>> getLocalDeptInfos(long cid, List<Integer> deptIds);

    /**
     * 读取本地 自己可见的组织架构
     */
    Observable<KKDeptDetail> getLocalVisibleDeptDetail();

    /**
     * Stream of root-department updates; in OrgServiceImpl it is fed after login and keeps no
     * history.
     */
    Observable<KKDeptDetail> getRootDeptChangeObservable();

    /**
     * 获取当前团队中 自己可见的组织架构
     */
    Observable<KKDeptDetail> getServiceVisibleDeptDetail();

}
