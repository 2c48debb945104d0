/*
 * Declares an empty IMMessageFilter class with no fields or methods.
 */
package com.zallavo.sdk.wrapper.msg.model;

public class IMMessageFilter {
}
