/*
 * Stand-in for the SSL VPN SDK com.garsadex.ssl (served by no registry; a VPN gateway and tunnel are not
 * rebuilt): the tunnel mode and the VPN's states.
 */
package com.garsadex.ssl;

public interface IConstants {
    enum VPNMode {
        L3VPN
    }

    enum VPNStatus {
        VPNONLINE, VPNOFFLINE, VPNRECONNECTED
    }
}
