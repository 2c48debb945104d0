/*
 * Two message-loading directions, before and after, with no further data.
 */
package com.zallavo.sdk.api;

public enum EMsgLoadDirection {
    EBEFORE, EAFTER;
}
