/*
 * Supplies a rounded-rectangle painter for RoundRectDrawable to draw with.
 */
package app.cardview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.jetbrains.annotations.NotNull;

public final class CardViewInitializer extends CardViewDelegate {

    @Override
    public void initStatic() {
        // The painter is stored statically on RoundRectDrawable's companion, so it applies
        // process-wide rather than to one card.
        RoundRectDrawable.Companion.setPainter(new RoundRectDrawable.RoundRectPainter() {

            @Override
            public void drawRoundRect(@NotNull Canvas canvas, @NotNull RectF bounds, float radius, @NotNull Paint paint) {
                // One radius is passed for both the x and y corner radii, giving circular corners.
                canvas.drawRoundRect(bounds, radius, radius, paint);
            }
        });
    }
}
