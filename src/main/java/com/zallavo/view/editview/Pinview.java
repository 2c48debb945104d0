package com.zallavo.view.editview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Entry field of a numeric verification code: it takes up to pinLength digits and tells its
 * listener when the code is complete.
 */
public class Pinview extends AppCompatEditText {

    public interface PinViewEventListener {
        void onPinEntered(Pinview pinview, boolean fromUser);
    }

    private static final int DEFAULT_PIN_LENGTH = 6;
    private final int pinLength = DEFAULT_PIN_LENGTH;
    private PinViewEventListener listener;
    private boolean settingText;

    public Pinview(Context context) {
        this(context, null);
    }

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Pinview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(pinLength)});
        setGravity(Gravity.CENTER);
        setLetterSpacing(0.5f);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!settingText && s.length() == pinLength && listener != null) {
                    listener.onPinEntered(Pinview.this, true);
                }
            }
        });
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }

    public String getValue() {
        return getText() == null ? "" : getText().toString();
    }

    public void clearValue() {
        settingText = true;
        setText("");
        settingText = false;
    }
}
