/* Stand-in for the SSL VPN SDK's listener of intercepted packets in L3VPN mode (the SDK is served by no registry). */
package com.garsadex.ssl.l3vpn.service.networkInfo;

public interface IPacketInfoListener {
    void onPacketInfoCallback(PacketInfo info);
}
