/*
 * Stand-in for the SSL VPN SDK com.garsadex.ssl (served by no registry; a VPN gateway and tunnel are not
 * rebuilt): why the VPN's state changed.
 */
package com.garsadex.ssl;

public enum StatusChangedReason {
    LOGIN, LOGOUT
}
