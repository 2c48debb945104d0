package app.common;

import android.content.Context;

import app.common.density.NetworkUtils;

/**
 * Whether the device has a connected network now (see {@link NetworkUtils}).
 */
public class NetworkState {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
