/*
 * Stand-in for the SSL VPN SDK com.garsadex.ssl (served by no registry; a VPN gateway and tunnel are not
 * rebuilt): what the gateway tells with the next authentication step.
 */
package com.garsadex.ssl;

public class BaseMessage {
}
