/*
 * Tracks the device's network type and publishes it through a BehaviorRelay. The constructor
 * registers a connectivity broadcast receiver and seeds the relay from ConnectivityManager. Each
 * broadcast recomputes the type, copies the previous relay value into networkType, and then pushes
 * the new value. getNetworkType returns wifi for a wifi connection and none when nothing is
 * available; any other network is classed by getGeneration from its subtype. The shared instance
 * is built from AppGlobals.appContext, so AppGlobals.set must run before the first getInstance
 * call.
 */
package app.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * description： 网络监听器
 */
public class ConnectionMonitor {

    /**
     * Holds the latest type and replays it to each new subscriber. It has a value from the end of
     * construction onward, because the constructor pushes the initial type.
     */
    public com.jakewharton.rxrelay2.BehaviorRelay<NetworkType> typeRelay = com.jakewharton.rxrelay2.BehaviorRelay.create();

    public static ConnectionMonitor instance;

    public ConnectionMonitor(Context context) {
        // The receiver is registered on the given context itself, while the initial type is read
        // through its application context.
        registerNetworkReceiver(context);
        NetworkType type = getNetworkType(context.getApplicationContext());
        Logger.infoArray("ConnectionUtil getType:", type);
        typeRelay.accept(type);
    }

    public static ConnectionMonitor getInstance() {
        if (instance == null) {
            // A null instance is built from AppGlobals.appContext. Calling init again replaces the
            // instance and registers another receiver.
            init(AppGlobals.appContext);
        }
        return instance;
    }

    public static void init(Context context) {
        instance = new ConnectionMonitor(context);
    }

    /**
     * Returns null when the service lookup or query throws. getNetworkType treats null the same as
     * an unavailable network.
     */
    public final NetworkInfo getActiveNetworkInfo2(Context context) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo();
        }
        catch (Exception e) {
            return null;
        }
    }

    public NetworkType getCurrentType() {
        return typeRelay.getValue();
    }

    /**
     * Returns an empty string when the telephony service cannot be read.
     */
    public static String querySimOperator(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getSimOperatorName();
        } catch (Exception e) {
            return  "";
        }
    }

    public final NetworkType getNetworkType(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo2(context);
        Logger.infoArray("netStatus:", networkInfo);
        // Wifi is chosen when the active network is a connected or connecting wifi network. Any
        // other available network is classed by its subtype; for example, subtype 13 (0x0d) gives
        // generation 3 and so _4g.
        if (networkInfo != null && networkInfo.isAvailable()) {
            if (isWifiConnected(networkInfo)) {
                return NetworkType.wifi;
            }
            else {
                return mapSubtypeToType(networkInfo.getSubtype());
            }
        }
        else {
            return NetworkType.none;
        }
    }

    public final NetworkType mapSubtypeToType(int subtype) {
        // getGeneration returns 4 for any subtype it does not list, including 0. That value falls
        // to the default branch and becomes unknow.
        switch (getGeneration(subtype)) {
            case 1:
                return NetworkType._2g;
            case 2:
                return NetworkType._3g;
            case 3:
                return NetworkType._4g;
            default:
                return NetworkType.unknow;
        }
    }

    public boolean isWifi() {
        return typeRelay.getValue() == NetworkType.wifi;
    }

    public boolean isConnected() {
        // Counts unknow as connected, since only none means there is no network.
        return typeRelay.getValue() != NetworkType.none;
    }

    public boolean isMobileNetwork() {
        // unknow counts as mobile because mapSubtypeToType yields it for non-wifi networks whose
        // subtype is not listed.
        switch (typeRelay.getValue()) {
            case _2g:
            case _3g:
            case _4g:
            case unknow:
                return true;
            case none:
            case wifi:
            default:
                return false;
        }
    }

    /**
     * Groups TelephonyManager subtype codes into 1 (2G), 2 (3G), 3 (LTE) and 4 for anything else.
     * The codes are written as literals, each labelled with its constant.
     */
    public static int getGeneration(int networkType) {
        switch (networkType) {
            case 0x00000004: // TelephonyManager.NETWORK_TYPE_CDMA
            case 0x00000002: // TelephonyManager.NETWORK_TYPE_EDGE
            case 0x00000001: // TelephonyManager.NETWORK_TYPE_GPRS
            case 0x00000007: // TelephonyManager.NETWORK_TYPE_1xRTT
            case 0x0000000b: // TelephonyManager.NETWORK_TYPE_IDEN
                return 1;
            case 0x00000005: // TelephonyManager.NETWORK_TYPE_EVDO_0
            case 0x00000003: // TelephonyManager.NETWORK_TYPE_UMTS
            case 0xc: // TelephonyManager.NETWORK_TYPE_EVDO_B
            case 0x00000008: // TelephonyManager.NETWORK_TYPE_HSDPA
            case 0x00000006: // TelephonyManager.NETWORK_TYPE_EVDO_A
            case 0x00000009: // TelephonyManager.NETWORK_TYPE_HSUPA
            case 0x0000000a: // TelephonyManager.NETWORK_TYPE_HSPA
            case 0x0000000e: // TelephonyManager.NETWORK_TYPE_EHRPD
            case 0x0000000f: // TelephonyManager.NETWORK_TYPE_HSPAP
                return 2;
            case 0x0000000d: // TelephonyManager.NETWORK_TYPE_LTE
                return 3;
            default:
                return 4;
        }
    }

    public boolean isMobileConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo2(context);
        return info != null && info.isConnectedOrConnecting()
                && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public final boolean isWifiConnected(NetworkInfo info) {
        return info != null && info.isConnectedOrConnecting()
                && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Holds the type that was current before the latest broadcast, not the current one. It stays
     * none until the first broadcast arrives, so getType and getCurrentType can differ.
     */
    public NetworkType networkType = NetworkType.none;

    public NetworkType getType() {
        return networkType;
    }

    public String getSimOperatorName2() {
        return querySimOperator(AppGlobals.appContext);
    }

    public io.reactivex.Observable<NetworkType> observeType() {
        return typeRelay.filter(new io.reactivex.functions.Predicate<NetworkType>() {
            @Override
            public boolean test(NetworkType networkType) {
                // Passes only values that still equal the relay's value at delivery time. Because
                // BehaviorRelay replays its latest value, a new subscriber first receives the
                // current type.
                return networkType == typeRelay.getValue();
            }
        });
    }

    // the same stream of network types, in the form the sign-in service subscribes to
    public io.reactivex.Observable<NetworkType> observerNet() {
        return observeType();
    }

    public final void registerNetworkReceiver(final Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Only connectivity-change intents update state. The old value is saved into
                // networkType before the new one is pushed, so subscribers see the new type while
                // getType still returns the previous one.
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    NetworkType type = getNetworkType(c.getApplicationContext());
                    networkType = typeRelay.getValue();
                    typeRelay.accept(type);
                }
            }
        }, filter);
    }

}
