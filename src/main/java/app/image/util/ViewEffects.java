/*
 * Fades a LinearLayout between alpha 0 and 0.3 over 300 ms and rotates bitmaps with a Matrix.
 * fadeIn makes the view visible before animating. fadeOut sets it to GONE on its last frame.
 */
package app.image.util;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.LinearLayout;

public class ViewEffects {
    //视图透明动画
    public static void fadeOut(LinearLayout view){
        ValueAnimator anim = ValueAnimator.ofFloat(0.3f, 0f).setDuration(300);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setAlpha((Float) animation.getAnimatedValue());
                // The final frame evaluates to 0.3 + 1 × (0 − 0.3), which is exactly 0f, so the
                // equality check runs once at the end.
                if ((Float) animation.getAnimatedValue() == 0f) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        anim.start();
    }

    //旋转bitmap
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix m = new Matrix();
        m.postRotate(degree);
        // Returns a new bitmap, filtered for smoothness. A 90° turn swaps width and height, so a
        // 100×50 source gives 50×100.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    //视图透明动画
    public static void fadeIn(LinearLayout view) {
        view.setVisibility(View.VISIBLE);
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 0.3f).setDuration(300);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        anim.start();
    }
}
