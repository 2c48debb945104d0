package frame.base.ui.widget;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.page.PageControl;

/**
 * Builds a tip bar that slides over the top (or bottom) of a page for a while: an optional icon and
 * a text, e.g. a red "wrong password" or a green "password reset" tip on the login pages.
 */
public class TopTipBuilder {

    private String text;
    private int textColor = Color.WHITE;
    private int backgroundColor = Color.DKGRAY;
    private boolean showIcon;
    private int icon;
    private int gravity = Gravity.TOP;
    private long duration = 2000;
    private boolean closeable;

    public TopTipBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public TopTipBuilder setTextColor(int color) {
        textColor = color;
        return this;
    }

    public TopTipBuilder setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public TopTipBuilder setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        return this;
    }

    public TopTipBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    /** Gravity.TOP or Gravity.BOTTOM. */
    public TopTipBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /** How long the tip stays, in milliseconds; 0 keeps it until it is closed. */
    public TopTipBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /** Whether a tap closes the tip. */
    public TopTipBuilder setCloseable(boolean closeable) {
        this.closeable = closeable;
        return this;
    }

    /** The tip for the page, shown by {@link TopTip#show()}. */
    public TopTip build(PageControl pageControl) {
        return new TopTip(pageControl);
    }

    /** A built tip. */
    public class TopTip {
        private final PageControl pageControl;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private View view;

        TopTip(PageControl pageControl) {
            this.pageControl = pageControl;
        }

        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    pageControl.getContext().getResources().getDisplayMetrics());
        }

        public void show() {
            if (pageControl == null || pageControl.getActivity() == null
                    || pageControl.getActivity().isFinishing()) {
                return;
            }
            LinearLayout bar = new LinearLayout(pageControl.getContext());
            bar.setGravity(Gravity.CENTER_VERTICAL);
            bar.setBackgroundColor(backgroundColor);
            bar.setPadding(dp(16), dp(10), dp(16), dp(10));
            if (showIcon && icon != 0) {
                ImageView iconView = new ImageView(pageControl.getContext());
                iconView.setImageResource(icon);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(18), dp(18));
                params.setMarginEnd(dp(8));
                bar.addView(iconView, params);
            }
            TextView textView = new TextView(pageControl.getContext());
            textView.setText(text);
            textView.setTextColor(textColor);
            bar.addView(textView);
            if (closeable) {
                bar.setOnClickListener(v -> dismiss());
            }
            ViewGroup decor = (ViewGroup) pageControl.getActivity().getWindow().getDecorView();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    gravity == Gravity.BOTTOM ? Gravity.BOTTOM : Gravity.TOP);
            decor.addView(bar, params);
            view = bar;
            if (duration > 0) {
                handler.postDelayed(this::dismiss, duration);
            }
        }

        public void dismiss() {
            handler.removeCallbacksAndMessages(null);
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view = null;
        }
    }
}
