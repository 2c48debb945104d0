/*
 * Declares an empty public class with no fields or methods.
 */
package com.zallavo.im.model.chatmessage;

public class BaseMsgBtnArea {
}
