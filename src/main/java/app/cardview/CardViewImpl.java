/*
 * Operations for shaping a card's background, radius, elevation, padding and minimum size. Every
 * method except initStatic takes the card's CardViewDelegate2 as its first parameter, so the card
 * being changed is passed in on each call rather than held by the implementation. initStatic takes
 * no card and sets up process-wide state.
 */
package app.cardview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CardViewImpl {
    void initialize(@NotNull CardViewDelegate2 cardView, @NotNull Context context, @NotNull ColorStateList backgroundColor, float radius, float elevation, float maxElevation, int contentPaddingLeft, int contentPaddingTop, int contentPaddingRight);

    void setRadius(@NotNull CardViewDelegate2 cardView, float radius);

    float getRadius(@NotNull CardViewDelegate2 cardView);

    void setElevation(@NotNull CardViewDelegate2 cardView, float elevation);

    void setMaxElevation(@NotNull CardViewDelegate2 cardView, float maxElevation);

    void resetPadding(@NotNull CardViewDelegate2 cardView);

    float getElevation(@NotNull CardViewDelegate2 cardView);

    float getMaxElevation(@NotNull CardViewDelegate2 cardView);

    float getMinWidth(@NotNull CardViewDelegate2 cardView);

    float getMinHeight(@NotNull CardViewDelegate2 cardView);

    void initStatic();

    @NotNull
    Drawable getDrawable(@NotNull CardViewDelegate2 cardView);

    /**
     * The colour is nullable here, yet getBackgroundColor is declared never to return null, so an
     * implementation must supply its own value when given null.
     */
    void setBackgroundColor(@NotNull CardViewDelegate2 cardView, @Nullable ColorStateList color);

    @NotNull
    ColorStateList getBackgroundColor(@NotNull CardViewDelegate2 cardView);

    void ignoreLayout(@NotNull CardViewDelegate2 cardView);
}
