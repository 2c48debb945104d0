package com.qihoo.miniapp.aidl;

/**
 * IMiniApp实现这个接口
 */

public interface IMiniAppImpl {
    /**
     * 销毁所有小程序进程
     * @param restore
     */
    void destroyMiniAppProcess(boolean restore);

    /***
     * 指定某个小程序进程保留 当前显示的页面
     * @param maId
     */
    void retainMiniAppProcessPage(String maId);

    /**
     * 清除小程序的所有Page
     * @param maId
     */
    void clearAllMiniAppPage(String maId);


    /**
     * 用户实现监听Binder的死亡
     * @return
     */
    String monitorBinderLinking();
}
