package com.quaralia.ejs.midevik.bean;

import com.quaralia.ejs.h5applets.bean.NavStyleConfig;

import java.io.Serializable;

/**
 * 一个离线小程序页面的信息：地址解析结果、详情、导航样式，以及要打开的页面路径与附加参数。
 */
public class Epth5Bean implements Serializable {
    /** 小程序地址 h5://appid... 的解析结果 */
    public Epth5UriBean epth5UriBean;
    /** 小程序详情（接口返回或本地缓存） */
    public IEpth5DetailBean epth5Detail;
    /** plugin.json 中的导航样式 */
    public NavStyleConfig navStyleConfig;
    /** 要打开的页面路径 */
    public String path;
    /** 追加到页面地址的查询参数 */
    public String extraData;

    /** 地址中的 appid，没有地址时取详情中的 appid */
    public String getAppid() {
        if (epth5UriBean != null && epth5UriBean.getAppid() != null && !epth5UriBean.getAppid().isEmpty()) {
            return epth5UriBean.getAppid();
        }
        return epth5Detail != null && epth5Detail.getAppid() != null ? epth5Detail.getAppid() : "";
    }

    public String getName() {
        return epth5Detail != null ? epth5Detail.getName() : null;
    }

    /** 是否调试版小程序（地址带 .debug） */
    public boolean isDebug() {
        return epth5UriBean != null && epth5UriBean.isDebug();
    }
}
