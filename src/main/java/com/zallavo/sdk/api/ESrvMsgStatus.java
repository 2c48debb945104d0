/*
 * Four message status constants: init, updated, recalled and deleted.
 */
package com.zallavo.sdk.api;

public enum ESrvMsgStatus {
    EINIT, EUPDATED, ERECALLED, EDELETED;
}
