/*
 * Stand-in for the SSL VPN SDK com.garsadex.ssl (served by no registry; a VPN gateway and tunnel are not
 * rebuilt): an SDK call made in a state that does not allow it.
 */
package com.garsadex.ssl;

public class SFException extends Exception {
    public SFException(String message) {
        super(message);
    }
}
