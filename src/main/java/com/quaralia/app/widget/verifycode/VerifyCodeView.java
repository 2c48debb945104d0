package com.quaralia.app.widget.verifycode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Input of a verification code: one box per character, typed into one hidden input that lies over
 * the boxes. When every box is filled the listener's onInputComplete is called.
 */
public class VerifyCodeView extends FrameLayout {

    /** Events of the code input. */
    public interface InputCompleteListener {
        /** Every box holds a character. */
        void onInputComplete();

        /** A character was typed or deleted. */
        default void onContentChange() {
        }

        /** The input was emptied. */
        default void onInputClear() {
        }

        default void onInputCleared() {
        }
    }

    public static final int DEFAULT_LENGTH = 6;

    private final int length;
    private final TextView[] boxes;
    private final EditText input;
    private final TextView tipView;
    private InputCompleteListener listener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        length = DEFAULT_LENGTH;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        boxes = new TextView[length];
        for (int i = 0; i < length; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            box.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(44), dp(48));
            params.setMargins(dp(4), 0, dp(4), 0);
            row.addView(box, params);
            boxes[i] = box;
        }
        column.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        tipView = new TextView(context);
        tipView.setTextColor(Color.rgb(0xE5, 0x39, 0x35));
        tipView.setGravity(Gravity.CENTER);
        tipView.setVisibility(View.GONE);
        column.addView(tipView);
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        input = new EditText(context);
        input.setBackground(null);
        input.setTextColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCode(s.toString());
                if (listener == null) {
                    return;
                }
                listener.onContentChange();
                if (s.length() == 0) {
                    listener.onInputClear();
                    listener.onInputCleared();
                } else if (s.length() == length) {
                    listener.onInputComplete();
                }
            }
        });
        addView(input, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        showCode("");
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void showCode(String code) {
        for (int i = 0; i < length; i++) {
            boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
            GradientDrawable border = new GradientDrawable();
            border.setCornerRadius(dp(4));
            boolean current = i == Math.min(code.length(), length - 1);
            border.setStroke(dp(1), current ? Color.rgb(0x1E, 0x88, 0xE5) : Color.rgb(0xCC, 0xCC, 0xCC));
            border.setColor(Color.WHITE);
            boxes[i].setBackground(border);
        }
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    /** The code typed so far. */
    public String getEditContent() {
        return input.getText().toString();
    }

    /** Puts a code in (cut to the number of boxes), e.g. one read from a QR code; "" empties it. */
    public void setEditContent(Activity activity, String content) {
        String code = content == null ? "" : content;
        if (code.length() > length) {
            code = code.substring(0, length);
        }
        input.setText(code);
        input.setSelection(code.length());
        if (code.isEmpty()) {
            showKeyboard(activity);
        }
    }

    public void setCode(Activity activity, String code) {
        setEditContent(activity, code);
    }

    /**
     * Shows a tip below the boxes; an empty tip hides it and empties the input for a new try.
     */
    public void showTip(Activity activity, String tip) {
        if (TextUtils.isEmpty(tip)) {
            tipView.setVisibility(View.GONE);
            setEditContent(activity, "");
        } else {
            tipView.setText(tip);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    private void showKeyboard(Activity activity) {
        input.requestFocus();
        Context context = activity != null ? activity : getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
