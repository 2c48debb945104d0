/*
 * Stand-in for the SSL VPN SDK com.garsadex.ssl (served by no registry): a failed HTTP request of the SDK.
 */
package com.garsadex.ssl.service.https;

public class SFException extends Exception {
    public SFException(String message, Throwable cause) {
        super(message, cause);
    }
}
