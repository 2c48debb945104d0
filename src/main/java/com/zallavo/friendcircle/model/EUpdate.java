package com.zallavo.friendcircle.model;

/**
 * update data event
 */

public enum EUpdate {
    /**
     * This is the kind of change a data update event reports.
     */
    ADD,UPDATE,DELETE
}
