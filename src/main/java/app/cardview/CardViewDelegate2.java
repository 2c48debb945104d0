/*
 * Lets card-drawing code reach back into the view that hosts it, to read or replace its background
 * and to push shadow padding and minimum size onto it.
 */
package app.cardview;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface CardViewDelegate2 {
    void setShadowPadding(int left, int top, int right, int bottom);

    void setCardBackground(Drawable drawable);

    Drawable getCardBackground();

    boolean getPreventCornerOverlap();

    View getCardView();

    void setMinWidthHeightInternal(int width, int height);
}
