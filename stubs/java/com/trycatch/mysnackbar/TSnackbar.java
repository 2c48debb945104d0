package com.trycatch.mysnackbar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

/**
 * Stand-in for the mysnackbar library's top snackbar (not served by any registry), handing on to
 * Material's Snackbar: a short message over the given view, with an optional icon before the text
 * and a prompt colour (success, error, warning).
 */
public class TSnackbar {

    // The library's durations are Material's: -2 until dismissed, -1 short, 0 long, or milliseconds.
    public static final int LENGTH_INDEFINITE = Snackbar.LENGTH_INDEFINITE;
    public static final int LENGTH_SHORT = Snackbar.LENGTH_SHORT;
    public static final int LENGTH_LONG = Snackbar.LENGTH_LONG;

    public final Snackbar snackbar;
    public int priority;

    private TSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static TSnackbar make(View view, CharSequence text, int duration) {
        return new TSnackbar(Snackbar.make(view, text, duration));
    }

    public static TSnackbar make(View view, int resId, int duration) {
        return make(view, view.getResources().getText(resId), duration);
    }

    /**
     * appearDirection (top or bottom) is not kept: the message shows where Material puts it.
     */
    public static TSnackbar make(ViewGroup view, CharSequence text, int duration, int appearDirection) {
        return make((View) view, text, duration);
    }

    public TSnackbar setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public TSnackbar addIcon(int resId) {
        TextView textView = findText(snackbar.getView());
        if (textView != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            textView.setCompoundDrawablePadding(16);
        }
        return this;
    }

    public TSnackbar setPromptThemBackground(Prompt prompt) {
        if (prompt != null) {
            snackbar.getView().setBackgroundColor(prompt.backgroundColor);
        }
        return this;
    }

    public View getView() {
        return snackbar.getView();
    }

    public void show() {
        snackbar.show();
    }

    public void dismiss() {
        snackbar.dismiss();
    }

    /** The message text inside the snackbar's layout. */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
