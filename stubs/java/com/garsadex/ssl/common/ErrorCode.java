/*
 * Stand-in for the SSL VPN SDK com.garsadex.ssl (served by no registry; a VPN gateway and tunnel are not
 * rebuilt): why a login failed.
 */
package com.garsadex.ssl.common;

public enum ErrorCode {
    SF_ERROR_AUTH_FAILED, SF_ERROR_PERMISSION_DENIED
}
