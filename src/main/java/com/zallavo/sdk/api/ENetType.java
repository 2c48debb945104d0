/*
 * Five network-type constants, including an unknown state and a no-network state.
 */
package com.zallavo.sdk.api;

public enum ENetType {
    ENETTYPEUNKNOWN, ENETTYPEWIFI, ENETTYPEGPRS, ENETTYPE3G4G, ENETTYPENONETWORK;
}
