/* Stand-in for the SSL VPN SDK's intercepted packet (the SDK is served by no registry). */
package com.garsadex.ssl.l3vpn.service.networkInfo;

public class PacketInfo {
    public int uid;
    public String srcHost;
    public int srcPort;
    public String domain;
    public String host;
    public int port;
    public String proto;
}
