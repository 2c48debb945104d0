/*
 * Answers a system-info query with one ResultData object. It collects the display density from the
 * host Activity, the CPU name from /proc/cpuinfo, screen size from ScreenUtil, the host app
 * version name, and OS, locale, network and SIM operator details. Everything is sent to the
 * callback with code 0.
 */
package com.qihoo.miniapp.jsapi.device.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.utils.ConnectionUtil;
import com.qihoo.miniapp.utils.ScreenUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class GetSystemInfo extends MiniAppAbsBridgeHandler {

    public GetSystemInfo(MAContext maContext) {
        super(maContext);
    }

    /**
     * Scans /proc/cpuinfo line by line and returns the text after the first colon of the first
     * line containing "Hardware", leading space included; for "Hardware\t: X" it returns " X".
     * When no such line exists or reading fails, it returns "".
     */
    private String getCpuName() {
        try (FileReader fr = new FileReader("/proc/cpuinfo");
             BufferedReader br = new BufferedReader(fr)) {
            String text;
            while ((text = br.readLine()) != null) {
                if (text.contains("Hardware")) {
                    return text.split(":")[1];
                }
            }
            br.close();
        } catch (IOException error) {
            return "";
        }
        return "";
    }

    private float getDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) maContext.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    /**
     * Returns the host package's versionName, or "" if the package lookup throws
     * NameNotFoundException.
     */
    public static String packageCode(Context context) {
        String name = "";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    @Override
    public void handler(String data, WJCallbacks function) {
        ResultData resultData = new ResultData();
        resultData.scalling = 1;  //系统缩放比，默认为1
        resultData.pixelRatio = getDensity();
        resultData.cpu = getCpuName();
        // These are whatever values ScreenUtil's static fields hold at call time.
        resultData.screenHeight = ScreenUtil.screenHeight;
        resultData.screenWidth = ScreenUtil.screenWidth;
        resultData.brand = android.os.Build.BRAND;
        resultData.model = android.os.Build.MODEL;
        resultData.version = packageCode(maContext.getContext());
        resultData.system = "Android " + Build.VERSION.RELEASE;
        resultData.platform = "android";
        resultData.language = Locale.getDefault().getLanguage();
        resultData.SDKVersion = "1.1.0";
        // netInfo is the toString of the network type that ConnectionUtil returns.
        resultData.netInfo = ConnectionUtil.get().getNetType().toString();
        resultData.operatorType = ConnectionUtil.getSimOperatorName(maContext.getContext());
        doCallBack(function, resultData, 0);
    }

    /**
     * Each serialized name equals the field name, so the JSON keys match the field names exactly.
     */
    public static class ResultData {

        /**
         * 系统缩放比,默认为1
         */
        @SerializedName("scalling")
        public int scalling = 1;

        /**
         * 设备像素比
         */
        @SerializedName("pixelRatio")
        public float pixelRatio;

        /**
         * cpu型号
         */
        @SerializedName("cpu")
        public String cpu;

        /**
         * 屏幕高度
         */
        @SerializedName("screenHeight")
        public int screenHeight;

        /**
         * 屏幕宽度
         */
        @SerializedName("screenWidth")
        public int screenWidth;

        /**
         * APP版本号
         */
        @SerializedName("version")
        public String version;

        /**
         * 客户端设置的语言
         */
        @SerializedName("language")
        public String language;

        /**
         * 操作系统版本
         */
        @SerializedName("system")
        public String system;

        /**
         * 客户端平台
         */
        @SerializedName("platform")
        public String platform;

        /**
         * 手机品牌
         */
        @SerializedName("brand")
        public String brand;

        /**
         * 手机型号
         */
        @SerializedName("model")
        public String model;

        /**
         * 基础库版本号
         */
        @SerializedName("SDKVersion")
        public String SDKVersion;

        /**
         * 设备运营商
         */
        @SerializedName("operatorType")
        public String operatorType;


        /**
         * 网络状态
         */
        @SerializedName("netInfo")
        public String netInfo;
    }
}
