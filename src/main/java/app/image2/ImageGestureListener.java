/*
 * Callbacks for single tap, long press and downward fling on an image.
 */
package app.image2;

public interface ImageGestureListener {
    void onImageGestureSingleTapConfirmed();

    void onImageGestureLongPress();

    void onImageGestureFlingDown();
}
