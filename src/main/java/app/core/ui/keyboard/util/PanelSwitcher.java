package app.core.ui.keyboard.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Switches an input field between the soft keyboard and a panel shown in its place (the emoji
 * panel): the switch button opens the panel and hides the keyboard, or closes it and brings the
 * keyboard back; touching the field while the panel is open goes back to the keyboard.
 */
public final class PanelSwitcher {

    /** hasFocus is true when the panel takes the keyboard's place, false when the keyboard returns. */
    public interface FocusListener {
        void onFocusChanged(View view, boolean hasFocus);
    }

    private PanelSwitcher() {
    }

    public static void bind(final View panel, final View switchButton, final EditText editText, final FocusListener listener) {
        switchButton.setOnClickListener(v -> {
            if (panel.getVisibility() == View.VISIBLE) {
                showKeyboard(panel, editText, listener, v);
            } else {
                hideKeyboard(editText);
                panel.setVisibility(View.VISIBLE);
                if (listener != null) listener.onFocusChanged(v, true);
            }
        });
        editText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && panel.getVisibility() == View.VISIBLE) {
                showKeyboard(panel, editText, listener, switchButton);
            }
            return false;
        });
    }

    /** Closes the panel without bringing up the keyboard. */
    public static void reset(View panel) {
        panel.setVisibility(View.GONE);
    }

    private static void showKeyboard(View panel, EditText editText, FocusListener listener, View view) {
        panel.setVisibility(View.GONE);
        if (listener != null) listener.onFocusChanged(view, false);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, 0);
    }

    private static void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
