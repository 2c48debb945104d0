package lib.popup.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;

/**
 * A small popup shown beside an anchor view. Set the layout, animation and outside-tap
 * behaviour, call applySettings() once, then look its views up and show it with showAtAnchor.
 */
public class PopupBase {
    /** Vertical placement against the anchor, for showAtAnchor. */
    public static final int Y_CENTER = 0;
    public static final int Y_ABOVE = 1;
    public static final int Y_BELOW = 2;
    public static final int Y_ALIGN_TOP = 3;
    public static final int Y_ALIGN_BOTTOM = 4;
    /** Horizontal placement against the anchor, for showAtAnchor. */
    public static final int X_CENTER = 0;
    public static final int X_LEFT = 1;
    public static final int X_RIGHT = 2;
    public static final int X_ALIGN_LEFT = 3;
    public static final int X_ALIGN_RIGHT = 4;

    public final Context context;
    public PopupWindow popupWindow;
    public View contentView;
    public int layoutId;
    public int animationStyle;
    public boolean dismissOnOutsideClick = true;

    public PopupBase(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public PopupBase setContentLayout(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public PopupBase setPopupAnimationStyle(@StyleRes int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    public PopupBase setDismissOnOutsideClick(boolean dismiss) {
        this.dismissOnOutsideClick = dismiss;
        return this;
    }

    /** Builds the window from the settings above; the content is measured once here. */
    public PopupBase applySettings() {
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (animationStyle != 0) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        popupWindow.setFocusable(dismissOnOutsideClick);
        popupWindow.setOutsideTouchable(dismissOnOutsideClick);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findPopupView(int id) {
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Shows the popup against anchor: yGravity (Y_*) and xGravity (X_*) place it, then x and y
     * shift it by that many pixels. For example (Y_CENTER, X_LEFT) puts it left of the anchor,
     * centred on it vertically.
     */
    public void showAtAnchor(View anchor, int yGravity, int xGravity, int x, int y) {
        if (popupWindow == null) {
            applySettings();
        }
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();
        switch (xGravity) {
            case X_LEFT:
                x -= width;
                break;
            case X_RIGHT:
                x += anchorWidth;
                break;
            case X_ALIGN_RIGHT:
                x -= width - anchorWidth;
                break;
            case X_ALIGN_LEFT:
                break;
            default:
                x += (anchorWidth - width) / 2;
                break;
        }
        // showAsDropDown places the popup below the anchor; y moves it from there.
        switch (yGravity) {
            case Y_ABOVE:
                y -= height + anchorHeight;
                break;
            case Y_BELOW:
                break;
            case Y_ALIGN_TOP:
                y -= anchorHeight;
                break;
            case Y_ALIGN_BOTTOM:
                y -= height;
                break;
            default:
                y -= (anchorHeight + height) / 2;
                break;
        }
        popupWindow.showAsDropDown(anchor, x, y, Gravity.NO_GRAVITY);
    }

    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
