/*
 * Stand-in for the SSL VPN SDK com.garsadex.ssl (served by no registry; a VPN gateway and tunnel are not
 * rebuilt): the login's outcome: the next authentication step, success or failure.
 */
package com.garsadex.ssl;

import com.garsadex.ssl.common.ErrorCode;

public interface LoginResultListener {
    void onLoginProcess(int authId, BaseMessage msgInfo);

    void onLoginSuccess();

    void onLoginFailed(ErrorCode errorCode, String errorMsg);
}
