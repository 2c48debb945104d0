/*
 * Coordinates a custom input panel with the soft keyboard for one Activity. togglePanel switches
 * between the panel and the keyboard and changes the window's soft input mode: the layout resizes
 * for the keyboard but stays fixed while the panel takes its place. Instances come from attach and
 * are set up through chainable setters; the edit text and panel view must be set before the panel
 * or keyboard methods are called. A keyboard visibility watcher stores each newly seen keyboard
 * height in SharedPreferences, and getKeyboardHeight measures the current height from the visible
 * window frame.
 */
package app.chat.voicerecord;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.activity.tracker.KeyboardVisibilityWatcher;
import app.common.density.DensityUtil;

public class KeyboardDetector {

    public SharedPreferences sharedPreferences;
    public Activity activity;
    public View panelView;
    public View contentView;
    public EditText editText;
    public InputMethodManager inputMethodManager;
    public OnPanelToggleListener toggleListener;

    public static int getDefaultHeight(Context context){
        // Returns 240 dp in pixels, the same default the height cache uses; the context is not
        // read.
        return DensityUtil.dp2px(240.0F);
    }

    public static void setSoftInputMode(Activity activity, int mode){
        // Does nothing for a finishing activity, and writes the window attributes only when the
        // mode actually changes.
        if(activity.isFinishing()){
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        if(lp.softInputMode != mode){
            lp.softInputMode = mode;
            activity.getWindow().setAttributes(lp);
        }
    }

    public interface OnPanelToggleListener {
        public void onPanelToggled(View panelView, boolean isPanelShowing);
    }

    public static KeyboardDetector attach(Activity activity) {
        return new KeyboardDetector(activity);
    }


    public KeyboardDetector(Activity activity) {
        this.activity = activity;
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        sharedPreferences = activity.getSharedPreferences("com.example.emotioninputdetector", Context.MODE_PRIVATE);
        KeyboardVisibilityWatcher.attach(activity, new KeyboardVisibilityWatcher.OnKeyboardChangeListener() {

            @Override
            public void onKeyboardChanged(int keyboardHeight, boolean isShown) {
                if (isShown) {
                    //键盘高度缓存
                    if (sharedPreferences.getInt("soft_input_height", DensityUtil.dp2px(240.0F)) != keyboardHeight) {
                        sharedPreferences.edit().putInt("soft_input_height", keyboardHeight).apply();
                    }

                    ViewGroup.LayoutParams params = panelView.getLayoutParams();

                }
            }
        });
    }

    public KeyboardDetector setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public KeyboardDetector setEditText(EditText editText) {
        this.editText = editText;
        return this;
    }

    /**
     * Set this before the keyboard first appears, because the visibility callback reads panelView.
     */
    public KeyboardDetector setPanelView(View panelView) {
        this.panelView = panelView;
        return this;
    }

    public final void showPanel() {
        hideKeyboard();
        panelView.setVisibility(View.VISIBLE);
    }

    public final void hidePanel(boolean showKeyboard) {
        // isShown is also false when an ancestor is hidden or the view is detached; then nothing
        // happens, and the keyboard is not shown either.
        if (panelView.isShown()) {
            panelView.setVisibility(View.GONE);
            if(showKeyboard) showKeyboard();
        }
    }

    public final void showKeyboard() {
        editText.requestFocus();
        // Posting defers showSoftInput until after the focus request has been handled, since the
        // input method targets the focused view.
        editText.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText, 0);
            }
        });
    }

    public final void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(),0);
    }

    public final boolean isKeyboardShowing() {
        // Counts any nonzero measured height as an open keyboard, so the navigation bar
        // subtraction in getKeyboardHeight must be correct.
        return getKeyboardHeight() != 0;
    }

    public final void onKeyboardHidden() {

    }

    public final void onPanelShown() {

    }

    public boolean isPanelShown() {
        return panelView.isShown();
    }

    public void togglePanel(View showingPanel) {
        // The state the panel will be in after this toggle, not its current state.
        boolean isShownNow = !isPanelShown();//点击后的结果状态
        if (!isShownNow) {
            // Resize mode is restored before the keyboard comes back, so the content shrinks to
            // fit above it.
            setSoftInputMode(activity, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            onKeyboardHidden();
            hidePanel(true);
            onPanelShown();
        }else {
            // Nothing mode keeps the layout from resizing while the keyboard closes and the panel
            // fills its space.
            setSoftInputMode(activity,
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            // Both branches show the panel, and showPanel hides the keyboard itself; they differ
            // only in calling the hook methods, whose bodies are empty.
            if (isKeyboardShowing()) {
                onKeyboardHidden();
                showPanel();
                onPanelShown();
            } else {
                showPanel();
            }
        }

        if(toggleListener != null){
            // The listener receives the view passed in as an argument, not panelView, together
            // with the new state.
            toggleListener.onPanelToggled(showingPanel, isShownNow);
        }
    }

    public void applySoftInputMode(int softinputMode){
        setSoftInputMode(activity, softinputMode);
    }

    public final int getNavigationBarHeight() {
        DisplayMetrics dm;
        dm = new DisplayMetrics();
        WindowManager systemService = activity.getWindowManager();
        if (systemService != null) {
            Display display = systemService.getDefaultDisplay();
            display.getMetrics(dm);
            int heightPixels1 = dm.heightPixels;
            display.getRealMetrics(dm);
            int heightPixels2 = dm.heightPixels;
            // Real metrics include the system bars and app metrics do not, so for example 2340 −
            // 2200 gives 140 px as the navigation bar. When the two are equal the result is 0.
            if (heightPixels2 > heightPixels1) {
                return heightPixels2 - heightPixels1;
            } else {
                return 0;
            }

        }
        return 0;

    }


    public final int getKeyboardHeight() {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // For example, with a root height of 2000, a visible bottom of 1200 and a navigation bar
        // of 100, the keyboard height is 700. With no keyboard the visible bottom sits right above
        // the bar, which gives 0.
        return activity.getWindow().getDecorView().getRootView().getHeight()
                - r.bottom - getNavigationBarHeight();
    }
}
