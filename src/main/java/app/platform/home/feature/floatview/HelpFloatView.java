package app.platform.home.feature.floatview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The help centre's floating button on a page: an icon at the right edge of the page's content,
 * above the tab bar; a tap runs the given action. show() adds it once, hide() removes it.
 */
public class HelpFloatView {

    public interface OnFloatClickListener {
        void onClick();
    }

    private final Context context;
    private final int iconRes;
    private final OnFloatClickListener listener;
    private ImageView floatView;

    public HelpFloatView(Context context, int iconRes, OnFloatClickListener listener) {
        this.context = context;
        this.iconRes = iconRes;
        this.listener = listener;
    }

    public boolean isShowing() {
        return floatView != null && floatView.getParent() != null;
    }

    public void show() {
        if (isShowing() || !(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (floatView == null) {
            floatView = new ImageView(activity);
            floatView.setImageResource(iconRes);
            floatView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            floatView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick();
                }
            });
        }
        int size = dp(48);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.BOTTOM);
        params.rightMargin = dp(12);
        params.bottomMargin = dp(96);
        content.addView(floatView, params);
    }

    public void hide() {
        if (floatView != null && floatView.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
