package framework.core.ui.helper;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.Nullable;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * The background of a QMUI round button, which is a GradientDrawable (QMUIRoundButtonDrawable).
 */
public final class RoundButtonHelper {

    private RoundButtonHelper() {
    }

    /** The button's background drawable, or null when it is not a gradient. */
    @Nullable
    public static GradientDrawable getGradientDrawable(QMUIRoundButton button) {
        Drawable background = button == null ? null : button.getBackground();
        return background instanceof GradientDrawable ? (GradientDrawable) background : null;
    }

    /** Fills the button's rounded background with the colour. */
    public static void setBackgroundColor(QMUIRoundButton button, int color) {
        GradientDrawable drawable = getGradientDrawable(button);
        if (drawable != null) {
            drawable.setColor(color);
        }
    }
}
