package com.qihoo.miniapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The device's network state as the mini-app system info and the request error handling read it.
 */
public class ConnectionUtil {

    /** The names the JS side receives (getNetworkType: wifi, 2g, 3g, 4g, none, unknown). */
    public enum NetType {
        WIFI("wifi"), MOBILE_2G("2g"), MOBILE_3G("3g"), MOBILE_4G("4g"), MOBILE_5G("5g"), NONE("none"), UNKNOWN("unknown");

        private final String name;

        NetType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static final ConnectionUtil INSTANCE = new ConnectionUtil();

    public static ConnectionUtil get() {
        return INSTANCE;
    }

    private NetworkInfo activeNetwork() {
        Context context = ContextHolder.getAppContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isNetAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public NetType getNetType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetType.UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetType.MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetType.MOBILE_5G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NetType.UNKNOWN;
            default:
                return NetType.MOBILE_3G;
        }
    }

    /** The SIM's operator name, or "" without a SIM. */
    public static String getSimOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimOperatorName() == null) {
            return "";
        }
        return tm.getSimOperatorName();
    }
}
