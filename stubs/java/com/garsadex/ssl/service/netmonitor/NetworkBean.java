/* Stand-in for the SSL VPN SDK's network state (the SDK is served by no registry): the active network's type. */
package com.garsadex.ssl.service.netmonitor;

public class NetworkBean {
    public final int networkType;

    public NetworkBean(int networkType) {
        this.networkType = networkType;
    }
}
