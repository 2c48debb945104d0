/*
 * An EditTextFit that, after each edit, hands the changed range of the text to
 * StickerText.applyStickersToEditable, with a scale taken from the current text size.
 * onTextChanged records where the edit started and how many characters it inserted, and
 * afterTextChanged reads those values. This works because Android calls onTextChanged before
 * afterTextChanged for the same edit.
 */
package com.zallavo.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import app.emoji.StickerText;

public class EmojiEditText extends EditTextFit {

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addEmojiWatcher();
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addEmojiWatcher();
    }

    public final void addEmojiWatcher() {
        addTextChangedListener(new TextWatcher() {
            // start is the offset of the last change and count is the number of characters it
            // inserted.
            private int start = 0, count;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                StickerText.applyStickersToEditable(getContext(), editable, start, count, StickerText.scaleForText(EmojiEditText.this.getTextSize()));
            }
        });
    }
}
