/*
 * Stand-in for the SSL VPN SDK's network monitor (the SDK is served by no registry): reads the active network
 * of the application the VPN login was given and keeps the selected line for each network type.
 */
package com.garsadex.ssl.service.netmonitor;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garsadex.ssl.GarsadexAuthManager;
import com.garsadex.ssl.service.line.LineResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NetworkMonitor {
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    private final Map<Integer, String> selectedLines = new ConcurrentHashMap<>();

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    /** The active network, or null when the application is unknown or no network is connected. */
    public NetworkBean buildNetworkInformation() {
        Application application = GarsadexAuthManager.getInstance().getmApplication();
        if (application == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? null : new NetworkBean(info.getType());
    }

    public String getCacheSelectLine(int networkType) {
        return selectedLines.get(networkType);
    }

    public void updateCacheNetworkInfo(String inputUrl, LineResult result, NetworkBean networkBean) {
        if (result.selectedUrl != null) {
            selectedLines.put(networkBean.networkType, result.selectedUrl);
        }
    }
}
