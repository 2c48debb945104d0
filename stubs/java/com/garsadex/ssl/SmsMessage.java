/*
 * Stand-in for the SSL VPN SDK com.garsadex.ssl (served by no registry; a VPN gateway and tunnel are not
 * rebuilt): the SMS step: the phone the code goes to and the seconds before another code may be asked.
 */
package com.garsadex.ssl;

public class SmsMessage extends BaseMessage {
    private final String phoneNum;
    private final int countDown;

    public SmsMessage(String phoneNum, int countDown) {
        this.phoneNum = phoneNum;
        this.countDown = countDown;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public int getCountDown() {
        return countDown;
    }
}
