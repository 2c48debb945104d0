/*
 * Edit text that shows the soft keyboard when it is clicked or gains focus, and hides it when
 * focus leaves. Every constructor runs init(), which fetches the InputMethodManager and installs a
 * click listener and a focus listener that both route through setKeyboard(). After that handling,
 * the click listener forwards the click to each registered ClickListener. The InputConnection
 * captured in onCreateInputConnection() lets the hide path finish any pending composition first.
 */
package com.zallavo.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ViewCompat;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AutoFocusEditText extends AppCompatEditText {
    public interface ClickListener {
        void onClick(View view);
    }

    public InputMethodManager inputMethodManager;
    /**
     * Extra click receivers, called after the focus and keyboard handling; the HashSet drops
     * duplicate registrations and gives no fixed call order.
     */
    public Set<ClickListener> clickListeners = new HashSet<>();
    public InputConnection inputConnection;

    public AutoFocusEditText(Context context) {
        super(context);
        this.init();
    }

    public AutoFocusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public AutoFocusEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    public static void setKeyboardForFocus(final AutoFocusEditText autoFocusEditText, boolean gotFocus) {
        autoFocusEditText.setKeyboard(gotFocus);
    }

    private void setKeyboard(boolean gotFocus) {
        if (inputMethodManager != null) {
            if (gotFocus) {//弹出键盘
                // Showing is posted to run 100 ms later on the view's message queue rather than at
                // once.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputMethodManager.showSoftInput(AutoFocusEditText.this, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 100);
            } else {//收起键盘
                // Pending composing text is finished before hiding, so half-typed input is not
                // left in composing state.
                if (inputConnection != null)
                    inputConnection.finishComposingText();
                inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
            }
        }
    }

    public void init() {
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        //点击时获取焦点并弹出键盘，再通知点击监听
        this.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Focusability is forced on before requestFocus(), so a click focuses the field
                // even if it had been set non-focusable.
                AutoFocusEditText.this.setFocusable(true);
                AutoFocusEditText.this.setFocusableInTouchMode(true);
                AutoFocusEditText.this.requestFocus();//如果没有该行代码，无法自动弹出键盘
                // The keyboard is shown only if focus actually landed on this view; otherwise the
                // same call hides it.
                boolean hasFocus = AutoFocusEditText.this.findFocus() == AutoFocusEditText.this;
                setKeyboardForFocus(AutoFocusEditText.this, hasFocus);
                Iterator<ClickListener> iterator = clickListeners.iterator();

                while (iterator.hasNext()) {
                    ClickListener clickListener = iterator.next();
                    clickListener.onClick(v);
                }

            }
        });
        //随焦点变化弹出或收起键盘
        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                setKeyboardForFocus(AutoFocusEditText.this, hasFocus);
            }
        });
        // Tints the background black at alpha 25 of 255, roughly 10% opacity.
        ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(Color.argb(25, 0, 0, 0)));
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Keeps the connection created for the input method so that setKeyboard() can finish
        // composing on it.
        inputConnection = super.onCreateInputConnection(outAttrs);
        return inputConnection;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }
}
