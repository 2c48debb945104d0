/*
 * Holds a conversation's unsent input: the typed text and an optional quoted reference. isEmpty
 * reports whether anything is worth keeping, and toString serializes the object to JSON with Gson;
 * @Keep keeps the fields from being stripped or renamed, so the JSON names stay stable.
 */
package com.zallavo.im.model.chatmessage;

import androidx.annotation.Keep;

import com.zallavo.view.chatInput.model.ReferenceInfo;

import com.qihoo.miniapp.utils.GsonUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public final class Draft {
    @Nullable
    public String inputText;
    @Nullable
    public ReferenceInfo reference;

    public Draft(@Nullable String inputText, @Nullable ReferenceInfo reference) {
        this.inputText = inputText;
        this.reference = reference;
    }

    @Nullable
    public final String getInputText() {
        return this.inputText;
    }

    @Nullable
    public final ReferenceInfo getReference() {
        return this.reference;
    }

    public final boolean isEmpty() {
        boolean isNull = this.inputText == null;
        String text = this.inputText;
        // True only when the text is null or "" and there is no reference; for example, " " counts
        // as content and gives false.
        return ((text != null ? text.length() == 0 : false) | isNull) & (this.reference == null);
    }

    public final void setInputText(@Nullable String inputText) {
        this.inputText = inputText;
    }

    public final void setReference(@Nullable ReferenceInfo reference) {
        this.reference = reference;
    }

    @Override
    @NotNull
    public String toString() {
        String json = GsonUtil.GSON.toJson(this);
        return json;
    }
}
