package com.quaralia.app.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text shown with its middle hidden (the personal info page's mobile number) that keeps the real text:
 * a tap shows the one or the other.
 */
public class EncryptTextView extends AppCompatTextView {

    private CharSequence realText = "";
    private CharSequence shownText = "";
    private boolean revealed;

    public EncryptTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            revealed = !revealed;
            super.setText(revealed ? realText : shownText, BufferType.NORMAL);
        });
    }

    public void setRealText(String text) {
        realText = text == null ? "" : text;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        shownText = text == null ? "" : text;
        revealed = false;
        super.setText(text, type);
    }
}
