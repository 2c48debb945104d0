package com.qihoo.miniapp.aidl;

import android.os.RemoteException;

/**
 * MiniApp初始化相关接口
 */

public interface IMiniApp {
    /**
     * Token written by BinderMiniAppWrapper and enforced by MiniAppBinder; both sides must see the
     * same string or every call fails enforcement.
     */
    String DESCRIPTOR = begin$DESCRIPTOR();
    static java.lang.String begin$DESCRIPTOR() {
        return "com.qihoo.miniapp.aidl.IMiniApp";
    }

    /**
     * 销毁所有小程序进程
     * @param restore
     * @throws RemoteException
     */
    void destroyMiniAppProcess(boolean restore) throws RemoteException;

    /***
     * 指定某个小程序进程保留 当前显示的页面
     * @param maInfoString
     * @throws RemoteException
     */
    void retainMiniAppProcessPage(String maInfoString) throws RemoteException;

    /**
     * 清除小程序的所有Page
     * @param maInfoString
     * @throws RemoteException
     */
    void clearAllMiniAppPage(String maInfoString) throws RemoteException;

    /**
     * 用户实现监听Binder的死亡
     * @return
     * @throws RemoteException
     */
    String monitorBinderLinking() throws RemoteException;


    /**
     * Codes 1 to 4 equal FIRST_CALL_TRANSACTION plus 0 to 3 and must match the cases in
     * MiniAppBinder.onTransact.
     */
    int TRANSACTION_destroyMiniAppProcess = 1;
    int TRANSACTION_retainMiniAppProcessPage = 2;
    int TRANSACTION_clearAllMiniAppPage = 3;
    int TRANSACTION_monitorBinderLinking = 4;

}
