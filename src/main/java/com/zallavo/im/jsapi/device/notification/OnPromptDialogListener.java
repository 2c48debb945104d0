package com.zallavo.im.jsapi.device.notification;

/**
 * Receives the text typed into a prompt dialog when one of its buttons is pressed.
 */
public interface OnPromptDialogListener {
    void onEditContent(String content);
}
