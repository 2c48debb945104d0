package app.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * The entry of a full-screen photo: the picture grows from the thumbnail it was opened from to
 * its place on the page.
 */
public final class ViewAnimator {
    public static final long ENTER_DURATION = 300;

    private ViewAnimator() {
    }

    /**
     * from is the thumbnail's rect in window coordinates. A view not laid out yet starts once it
     * is; listener (may be null) hears the animation's end.
     */
    public static void animateIn(final View view, final Rect from, final Animator.AnimatorListener listener) {
        if (view == null || from == null) {
            return;
        }
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    start(view, from, listener);
                    return true;
                }
            });
            return;
        }
        start(view, from, listener);
    }

    private static void start(View view, Rect from, Animator.AnimatorListener listener) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float scaleX = view.getWidth() == 0 ? 1f : (float) from.width() / view.getWidth();
        float scaleY = view.getHeight() == 0 ? 1f : (float) from.height() / view.getHeight();
        view.setPivotX(0);
        view.setPivotY(0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, scaleX, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, scaleY, 1f),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from.left - location[0], 0f),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from.top - location[1], 0f));
        set.setDuration(ENTER_DURATION);
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }
}
