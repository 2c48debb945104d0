/*
 * Stand-in for the SSL VPN SDK com.garsadex.ssl (served by no registry; a VPN gateway and tunnel are not
 * rebuilt): the change-password step and the gateway's password policy.
 */
package com.garsadex.ssl;

public class ChangePswMessage extends BaseMessage {
    private final String policyMsg;

    public ChangePswMessage(String policyMsg) {
        this.policyMsg = policyMsg;
    }

    public String getPolicyMsg() {
        return policyMsg;
    }
}
