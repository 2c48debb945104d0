package app.core.im.mvp.home;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zallavo.im.ui.home.MainBaseActivity;

/**
 * Puts the user's header background picture behind the home page's header once the header has its
 * size: the picture is cut to the header's proportions (centred) and the toolbar and status bar
 * become transparent over it, as applyThemeBackground does with the theme colour.
 */
public class HeaderBackgroundLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final MainBaseActivity activity;
    private final Bitmap bitmap;

    public HeaderBackgroundLayoutListener(MainBaseActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onGlobalLayout() {
        View header = activity.headerView;
        if (header == null) return;
        int width = header.getWidth();
        int height = header.getHeight();
        if (width <= 0 || height <= 0) return;
        header.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (bitmap == null || bitmap.isRecycled()) return;
        int cropWidth = bitmap.getWidth();
        int cropHeight = Math.round(cropWidth * (float) height / width);
        if (cropHeight > bitmap.getHeight()) {
            cropHeight = bitmap.getHeight();
            cropWidth = Math.round(cropHeight * (float) width / height);
        }
        int x = (bitmap.getWidth() - cropWidth) / 2;
        int y = (bitmap.getHeight() - cropHeight) / 2;
        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, Math.max(1, cropWidth), Math.max(1, cropHeight));
        header.setBackground(new BitmapDrawable(activity.getResources(), cropped));
        if (activity.toolbar != null) activity.toolbar.setBackgroundColor(Color.TRANSPARENT);
        if (activity.statusBarView != null) activity.statusBarView.setBackgroundColor(Color.TRANSPARENT);
    }
}
