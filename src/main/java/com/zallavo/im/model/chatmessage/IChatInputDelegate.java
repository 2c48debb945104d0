/*
 * Operations message models can run on the chat input: add mentioned users or a quoted reference,
 * set or clear the text, and show the input or a custom edit view.
 */
package com.zallavo.im.model.chatmessage;

import android.view.View;

import com.zallavo.view.chatInput.model.AtUser;
import com.zallavo.view.chatInput.model.ReferenceInfo;

import app.chat.voicerecord.TextInputListener;

import java.util.List;

public interface IChatInputDelegate {
    void addAtUser(List<AtUser> userList, boolean showAtReference, boolean autoPopInputMethod);

    void addReference(ReferenceInfo referenceInfo);

    void clearInputText();

    void setChatInputText(String text);

    void showEditView(boolean show, String hint, int maxLen, int index, int offset, TextInputListener inputListener, View customView, int inputMethod);

    void showInputView(boolean show);
}
