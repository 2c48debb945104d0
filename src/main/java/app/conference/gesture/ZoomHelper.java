package app.conference.gesture;

import android.graphics.Rect;
import android.view.View;

/**
 * Pinch zoom of a view: the view grows or shrinks around the scale center (in the view's own
 * coordinates), so the point under the fingers stays where it is.
 */
public class ZoomHelper {
    public final View view;
    public float scaleCenterX;
    public float scaleCenterY;

    public ZoomHelper(View view) {
        this.view = view;
    }

    public void setScaleCenter(float x, float y) {
        this.scaleCenterX = x;
        this.scaleCenterY = y;
    }

    /**
     * The view's bounds widened by deltaWidth and heightened by deltaHeight (negative to shrink),
     * shared between the sides in the proportion the scale center divides the view.
     */
    public Rect computeScaledBounds(int deltaWidth, int deltaHeight) {
        int width = view.getWidth();
        int height = view.getHeight();
        float fx = width == 0 ? 0.5f : Math.max(0f, Math.min(1f, scaleCenterX / width));
        float fy = height == 0 ? 0.5f : Math.max(0f, Math.min(1f, scaleCenterY / height));
        int left = view.getLeft() - Math.round(deltaWidth * fx);
        int top = view.getTop() - Math.round(deltaHeight * fy);
        return new Rect(left, top, left + width + deltaWidth, top + height + deltaHeight);
    }
}
