package app.webslide;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.quaralia.ec.view.ECWebActivity;
import com.quaralia.ec.view.ECWebFragment;

/**
 * The slide-back gesture of the EC page activity. A drag that starts at the screen's left edge
 * moves the page with the finger; let go past a third of the width, it goes back (the activity's
 * back handling: the top page is popped or the activity closes). Horizontal mode moves the page
 * sideways only; otherwise (applet pages) it follows the finger, and when the floating control is
 * visible a corner target shows at the bottom right: letting go over it puts the applet in the
 * floating panel instead.
 */
public class SlideBackHelper {

    private final ECWebActivity activity;
    private final int edgeSize;
    private final int touchSlop;
    private final int cornerSize;

    private boolean slideHorizontal = true;
    private boolean floatingVisible;

    private boolean tracking;
    private boolean sliding;
    private float downX;
    private float downY;
    private View cornerView;

    public SlideBackHelper(ECWebActivity activity) {
        this.activity = activity;
        edgeSize = dp(24);
        cornerSize = dp(160);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public void setFloatingVisible(boolean visible) {
        floatingVisible = visible;
    }

    public void setSlideHorizontal2(boolean horizontal) {
        slideHorizontal = horizontal;
    }

    /**
     * Takes the activity's touches first; true when the gesture owns this event.
     */
    public boolean handleTouch(MotionEvent event) {
        if (event == null) {
            return false;
        }
        View page = pageView();
        if (page == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = event.getX() <= edgeSize;
                sliding = false;
                downX = event.getX();
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (!sliding) {
                    if (dx > touchSlop && dx > Math.abs(dy)) {
                        sliding = true;
                        if (floatingVisible && !slideHorizontal) {
                            showCorner();
                        }
                    } else if (Math.abs(dy) > touchSlop) {
                        tracking = false;
                    }
                    return sliding;
                }
                page.setTranslationX(Math.max(0f, dx));
                if (!slideHorizontal) {
                    page.setTranslationY(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasSliding = sliding;
                tracking = false;
                sliding = false;
                if (!wasSliding) {
                    return false;
                }
                boolean overCorner = cornerView != null && isOverCorner(event);
                hideCorner();
                page.setTranslationX(0f);
                page.setTranslationY(0f);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (overCorner) {
                        Fragment top = activity.getSupportFragmentManager()
                                .findFragmentByTag(String.valueOf(activity.getFragmentCount()));
                        if (top instanceof ECWebFragment) {
                            ((ECWebFragment) top).toggleFloatingState();
                        }
                    } else if (event.getX() - downX > page.getWidth() / 3f) {
                        activity.onBackPressed();
                    }
                }
                return true;
            default:
                return sliding;
        }
    }

    private View pageView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content == null || content.getChildCount() == 0 ? null : content.getChildAt(0);
    }

    private boolean isOverCorner(MotionEvent event) {
        View decor = activity.getWindow().getDecorView();
        return event.getRawX() >= decor.getWidth() - cornerSize && event.getRawY() >= decor.getHeight() - cornerSize;
    }

    private void showCorner() {
        if (cornerView != null) {
            return;
        }
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.argb(0xCC, 0x33, 0x33, 0x33));
        shape.setCornerRadii(new float[]{cornerSize, cornerSize, 0, 0, 0, 0, 0, 0});
        cornerView = new View(activity);
        cornerView.setBackground(shape);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cornerSize, cornerSize);
        params.gravity = android.view.Gravity.END | android.view.Gravity.BOTTOM;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(cornerView, params);
    }

    private void hideCorner() {
        if (cornerView != null) {
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(cornerView);
            cornerView = null;
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
