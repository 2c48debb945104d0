package app.recycler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * A list divider drawn between items, from a drawable or as a line of a size and colour.
 */
public class DividerDecoration extends DividerItemDecoration {

    public DividerDecoration(Context context, int orientation, int drawableRes) {
        super(context, orientation);
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable != null) {
            setDrawable(drawable);
        }
    }

    // size in px: the line's height in a vertical list, its width in a horizontal one
    public DividerDecoration(Context context, int orientation, int size, int color) {
        super(context, orientation);
        GradientDrawable line = new GradientDrawable();
        line.setColor(color);
        line.setSize(size, size);
        setDrawable(line);
    }
}
