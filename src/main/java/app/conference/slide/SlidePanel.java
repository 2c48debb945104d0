package app.conference.slide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.PopupWindow;

/**
 * A panel that slides in over the whole screen and holds one content view (the member list of
 * a conference). Tapping outside it or the back key closes it.
 */
public class SlidePanel {
    public final Context context;
    public final View contentView;
    public final PopupWindow window;

    public SlidePanel(Context context, View contentView) {
        this.context = context;
        this.contentView = contentView;
        ViewParent parent = contentView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(contentView);
        }
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setAnimationStyle(android.R.style.Animation_InputMethod);
    }

    public void show() {
        if (window.isShowing() || !(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }

    public boolean isShowing() {
        return window.isShowing();
    }
}
