/*
 * Answers a JavaScript bridge call with a snapshot of the device: screen size, build brand, model
 * and version codename, the current connection type and the SIM operator. The request data is not
 * read. handler fills a ResultData and returns it through doCallBack with code 0, and each field
 * carries its @SerializedName key.
 */
package com.zallavo.im.jsapi.device.base;

import com.google.gson.annotations.SerializedName;
import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

import app.common.ConnectionMonitor;
import app.common.density.DensityUtil;

/**
 * 使用该api获取设备相关信息
 */
public class GetPhoneInfo extends AbsBridgeHandler {
    public GetPhoneInfo(JsBridgeWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void handler(String data, WJCallbacks jsCallback) {
        // The screen size comes from static fields on DensityUtil, so it is whatever that class
        // holds at call time; nothing here measures the screen.
        ResultData resultData = new ResultData();
        resultData.screenHeight = DensityUtil.screenHeight;
        resultData.screenWidth = DensityUtil.screenWidth;
        resultData.brand = android.os.Build.BRAND;
        resultData.model = android.os.Build.MODEL;
        resultData.version = android.os.Build.VERSION.CODENAME;
        // netInfo is the toString() of the type ConnectionMonitor reports at the moment of the
        // call.
        resultData.netInfo = ConnectionMonitor.getInstance().getCurrentType().toString();
        // The operator lookup needs a Context, which is taken from the activity behind the bridge
        // wrapper.
        resultData.operatorType = ConnectionMonitor.querySimOperator(jsBridgeWrapper.getActivity().getContext());
        doCallBack(jsCallback,resultData,0);
    }



     public static class ResultData{

        @SerializedName("screenHeight")
        public int screenHeight;
        @SerializedName("screenWidth")
        public int screenWidth;
        /** 手机品牌 */
        @SerializedName("brand")
        public String brand;
        /** 手机型号 */
        @SerializedName("model")
        public String model;
        /** 系统版本代号 */
        @SerializedName("version")
        public String version;
        /** 当前网络类型 */
        @SerializedName("netInfo")
        public String netInfo;
        /** 运营商类型 */
        @SerializedName("operatorType")
        public String operatorType;
    }

}
