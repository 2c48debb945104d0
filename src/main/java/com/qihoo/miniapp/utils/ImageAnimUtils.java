package com.qihoo.miniapp.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;

/**
 * The photo viewer's zoom: a picture grows out of the thumbnail it was opened from, and shrinks
 * back into it on close.
 */
public class ImageAnimUtils {

    private static final long DURATION = 300L;

    public interface OnEnterAnimaEndListener {
        void onEnterAnimaEnd();
    }

    public interface OnExitAnimaEndListener {
        void onExitAnimaEnd();
    }

    public static void playEnterAnima(final View view, final Rect from, final OnEnterAnimaEndListener listener) {
        if (view == null || from == null || from.isEmpty()) {
            if (listener != null) {
                listener.onEnterAnimaEnd();
            }
            return;
        }
        view.post(() -> {
            float[] t = transform(view, from);
            view.setPivotX(0);
            view.setPivotY(0);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(view, View.SCALE_X, t[0], 1f),
                    ObjectAnimator.ofFloat(view, View.SCALE_Y, t[1], 1f),
                    ObjectAnimator.ofFloat(view, View.TRANSLATION_X, t[2], 0f),
                    ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, t[3], 0f));
            set.setDuration(DURATION);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onEnterAnimaEnd();
                    }
                }
            });
            set.start();
        });
    }

    /** Shrinks view into the thumbnail's rect and fades the background out. */
    public static void playExitAnima(View view, Rect to, View background, final OnExitAnimaEndListener listener) {
        if (view == null || to == null || to.isEmpty()) {
            if (listener != null) {
                listener.onExitAnimaEnd();
            }
            return;
        }
        float[] t = transform(view, to);
        view.setPivotX(0);
        view.setPivotY(0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, t[0]),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, t[1]),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, t[2]),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, t[3]));
        if (background != null) {
            set.playTogether(ObjectAnimator.ofFloat(background, View.ALPHA, 1f, 0f));
        }
        set.setDuration(DURATION);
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

    /** { scaleX, scaleY, translationX, translationY } that put view over rect (screen coordinates). */
    private static float[] transform(View view, Rect rect) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        float w = Math.max(view.getWidth(), 1);
        float h = Math.max(view.getHeight(), 1);
        return new float[]{rect.width() / w, rect.height() / h, rect.left - loc[0], rect.top - loc[1]};
    }
}
