package com.quaralia.ejs.midevik.bean;

import java.util.HashMap;

/**
 * 小程序详情（接口返回或本地缓存）
 */
public interface IEpth5DetailBean {
    String getAppid();

    String getAppguid();

    String getAppkeyalias();

    String getName();

    String getVersion();

    String getDownloadUrl();

    String getMd5();

    String getMinih5type();

    /** 是否需要立即更新 */
    boolean updateNow();

    /** 小程序的自定义参数 */
    HashMap<String, String> getParams();
}
