/*
 * Serves web action requests arriving over AIDL as the IWebAidlInterface stub, in the process
 * whose Context it holds. Each request's JSON parameter string is decoded into a map and passed on
 * together with the request type, the key and the caller's IWebAidlCallback.
 */
package com.qihoo.miniapp.core.aidl.hostpro;

import android.content.Context;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.qihoo.miniapp.IWebAidlCallback;
import com.qihoo.miniapp.IWebAidlInterface;

import java.util.Map;

public class MainProAidlInterface extends IWebAidlInterface.Stub {
    // 当前主进程的Context
    public Context context;

    public MainProAidlInterface(Context context) {
        this.context = context;
    }

    @Override
    public void handleWebAction(int reqType, String reqKey, String params, IWebAidlCallback wCallback) throws RemoteException {
        String log = String.format("MainProAidlInterface: 进程ID（%d）， WebView请求（%s）, 参数 （%s）", android.os.Process.myPid(), reqKey, params);
        try {
            Map<String, Object> paramsMap;
            // Gson turns the JSON object into a map whose numbers come back as Double, and a null
            // params string yields a null map.
            paramsMap = new Gson().fromJson(params, Map.class);
            handleRemoteAction(reqType, reqKey, paramsMap, wCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleRemoteAction(int reqType, String reqKey, Map paramsMap, IWebAidlCallback wCallback) throws Exception {
    }

}
