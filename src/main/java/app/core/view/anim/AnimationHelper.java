package app.core.view.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;

/**
 * The exit of a full-screen photo: the picture shrinks back onto the thumbnail it was opened
 * from while the dark background fades out.
 */
public final class AnimationHelper {
    public static final long EXIT_DURATION = 300;

    private AnimationHelper() {
    }

    public interface ExitListener {
        void onExitAnimaEnd();
    }

    /**
     * Moves and scales view so that it covers target (a rect in window coordinates, as the
     * thumbnail's location was taken), fades background out, then calls listener.
     */
    public static void animateExit(View view, Rect target, View background, final ExitListener listener) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float scaleX = view.getWidth() == 0 ? 1f : (float) target.width() / view.getWidth();
        float scaleY = view.getHeight() == 0 ? 1f : (float) target.height() / view.getHeight();
        view.setPivotX(0);
        view.setPivotY(0);
        AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder builder = set.play(ObjectAnimator.ofFloat(view, View.SCALE_X, view.getScaleX(), scaleX));
        builder.with(ObjectAnimator.ofFloat(view, View.SCALE_Y, view.getScaleY(), scaleY));
        builder.with(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, view.getTranslationX(),
                view.getTranslationX() + target.left - location[0]));
        builder.with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getTranslationY(),
                view.getTranslationY() + target.top - location[1]));
        if (background != null) {
            builder.with(ObjectAnimator.ofFloat(background, View.ALPHA, background.getAlpha(), 0f));
        }
        set.setDuration(EXIT_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onExitAnimaEnd();
                }
            }
        });
        set.start();
    }
}
