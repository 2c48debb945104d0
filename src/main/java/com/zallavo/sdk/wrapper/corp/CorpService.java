/*
 * Declares the corp API in three kinds of member: synchronous getters that return what is held in
 * memory, Rx streams that read the local store or ask the server, and streams that report changes
 * to corp info.
 */
package com.zallavo.sdk.wrapper.corp;

import androidx.annotation.Keep;

import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.corp.model.KKCorpConfig;
import com.zallavo.sdk.wrapper.corp.model.KKCorpInfo;
import com.zallavo.sdk.wrapper.corp.model.KKCorpPos;
import com.zallavo.sdk.wrapper.corp.model.KKCorpRole;
import com.zallavo.sdk.wrapper.misc.model.KKCluster;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;

/**
 * 单位管理
 */

@Keep
public interface CorpService {



    /**
     * Returns the cached info for the cid; the implementation returns null on a miss and starts a
     * background load, so callers must handle null.
     */
    KKCorpInfo getCacheCorpInfo(long uCid);

    /**
     * 缓存中的职位列表
     * @return 职位列表
     */
    List<KKCorpPos> getCachePosList();

    /**
     * 获取企业信息
     */
    KKCorpInfo getCacheSelfCorp();

    /**
     * 缓存中自己的 cid
     * @return cid
     */
    long getCacheSelfCorpId();

    KKCorpInfo getCacheSelfCorpInfo();

    String getCacheSelfCorpName();

    KKCluster getCluster();

    /**
     * 获取单位成员权限配置
     *
     * @param corpId 单位ID
     */
    Observable<List<KKCorpRole>> getCoreRoleList(long corpId);

    /**
     * 获取指定 cid 的单位信息
     */
    Observable<KKCorpInfo> getCorpInfo(long corpId);


    Observable<List<KKCorpInfo>> getCorpInfoList(List<Long> cidList);

    Observable<KKCorpInfo> getCorpObservable();


    Observable<List<KKCorpPos>> getCorpPosList(long uCid);

    /**
     * Sends the request only; nothing is returned to the caller.
     */
    void getCorpType(long uCid);

    /**
     * 获取本地缓存的单位配置
     */
    KKCorpConfig getLocalCfg(long uCid);

    /**
     * 本地指定 Cid 的单位信息
     */
    Observable<KKCorpInfo> getLocalCorpInfo(long uCid);


    /**
     * 获取本地单位职位列表
     */
    Observable<List<KKCorpPos>> getLocalCorpPosList(long uCid);

    Observable<KKCorpRole> getLocalCorpRole(long uCid, long uUid);

    Observable<KKCorpInfo> getLocalSelfCorpInfo();

    Observable<Integer> getLocationCorpType(long cid);

    /**
     * Searches the cached position list and returns null when no position has this id.
     */
    KKCorpPos getPosById(int posId);

    /**
     * 服务器获取自己的单位信息
     */
    Observable<KKCorpInfo> getSelfCorpInfo();

    /**
     * Lock license
     */
    Observable<KKResult> lockLicense(int cid, String transId);


    /**
     * Emits the own corp info each time it is fetched from the server.
     */
    Flowable<KKCorpInfo> onCorpInfoChanger();

    /**
     * Emits every corp info that is added to the per-cid cache.
     */
    Observable<KKCorpInfo> onUserCorpInfoChanger();

}
