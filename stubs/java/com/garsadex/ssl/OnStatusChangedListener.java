/*
 * Stand-in for the SSL VPN SDK com.garsadex.ssl (served by no registry; a VPN gateway and tunnel are not
 * rebuilt): the VPN's state changes.
 */
package com.garsadex.ssl;

public interface OnStatusChangedListener {
    void onStatusCallback(IConstants.VPNStatus status, StatusChangedReason reason);
}
