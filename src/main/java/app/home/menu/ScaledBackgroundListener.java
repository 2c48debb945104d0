/*
 * Scales a bitmap to the header view's width once layout has given the header a size, and drops
 * rows from the top so the result is no taller than the header. It then sets the result as the
 * header background and makes the toolbar and status bar transparent. The listener removes itself
 * after its first callback.
 */
package app.home.menu;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewTreeObserver;

import com.zallavo.im.ui.home.MainBaseActivity;

public class ScaledBackgroundListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Its activity supplies the header, toolbar and status bar views.
     */
    public final MainBaseActivity.BackgroundBitmapCallback holder;
    public final Bitmap background;

    public ScaledBackgroundListener(MainBaseActivity.BackgroundBitmapCallback holder, Bitmap background) {
        this.holder = holder;
        this.background = background;
    }

    @Override
    public void onGlobalLayout() {
        int containerWidth = holder.activity.headerView.getWidth();
        int containerHeight = holder.activity.headerView.getHeight();

        int originWidth = background.getWidth();
        int originHeight = background.getHeight();

        // Width-fit scale; e.g. a 1080x600 header and a 540x400 bitmap give scale 2.0 and
        // newHeight 800.
        float scale = containerWidth * 1f / originWidth;
        int newHeight = (int) Math.floor(scale * originHeight);
        // source rows skipped at the top so the scaled bitmap fits the container height
        int empty = 0;
        if (newHeight > containerHeight) {
            // The excess height is divided back into source rows and rounded up: (800 - 600) / 2 =
            // 100 rows skipped, leaving 300 rows that scale to 600.
            empty = (int) Math.ceil((newHeight - containerHeight) / scale);
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap post = null;
        // Skips the change when any size is zero or the crop would leave no rows.
        if (containerWidth > 0 && containerHeight > 0 && originWidth > 0 && originHeight - empty > 0) {
            post = Bitmap.createBitmap(background, 0, empty, originWidth, originHeight - empty,
                    matrix, true);
            holder.activity.headerView.setBackground(new BitmapDrawable(holder.activity.getResources(), post));
            holder.activity.toolbar.setBackgroundColor(Color.TRANSPARENT);
            holder.activity.statusBarView.setBackgroundColor(Color.TRANSPARENT);
        }
        // Removed whether or not a background was set, so the listener runs only on the first
        // layout pass.
        holder.activity.headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
