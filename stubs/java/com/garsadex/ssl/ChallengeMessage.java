/*
 * Stand-in for the SSL VPN SDK com.garsadex.ssl (served by no registry; a VPN gateway and tunnel are not
 * rebuilt): the RADIUS challenge step and its prompt.
 */
package com.garsadex.ssl;

public class ChallengeMessage extends BaseMessage {
    private final String challengeMsg;

    public ChallengeMessage(String challengeMsg) {
        this.challengeMsg = challengeMsg;
    }

    public String getChallengeMsg() {
        return challengeMsg;
    }
}
