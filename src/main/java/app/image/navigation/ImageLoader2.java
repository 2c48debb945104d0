/*
 * Declares the image-loading operations that GlideImageLoader implements, on top of
 * ImageEngineDelegator. Each method takes the view to fill and a source: a path string, a drawable
 * resource id, or, for the two View-based methods, any object as model. defaultDrawable is a
 * drawable resource id; in GlideImageLoader it serves as placeholder, error image or failure
 * background depending on the method.
 */
package app.image.navigation;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import app.ec.delegate.ImageEngineDelegator;

import com.quaralia.app.v820.widget.view.head.HeadImageView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ImageLoader2 extends ImageEngineDelegator {

	void loadImage(@Nullable Context context, @Nullable String path, @DrawableRes int defaultDrawable, @NotNull ImageView imageView);

	/**
	 * Same arguments as loadImage except that path is non-null; GlideImageLoader sends it with an
	 * Authorization header.
	 */
	void loadImageWithAuth(@Nullable Context context, @NotNull String path, @DrawableRes int defaultDrawable, @NotNull ImageView imageView);

	void loadBitmap(@NotNull Context context, @DrawableRes @Nullable Integer resId, @NotNull ImageView imageView);

	void loadDrawableRes(@Nullable Context context, @DrawableRes @Nullable Integer resId, @DrawableRes int defaultDrawable, @NotNull ImageView imageView);

	void loadViewImage(@NotNull View view, @Nullable Object path, @DrawableRes int defaultDrawable, @NotNull ImageView imageView);

	void loadHeadImage(@Nullable Context context, @NotNull String path, @NotNull HeadImageView imageView);

	void loadImageWithError(@Nullable Context context, @Nullable String path, @DrawableRes int defaultDrawable, @NotNull ImageView imageView);

	void loadImageWithText(@Nullable Context context, @NotNull String path, @DrawableRes int defaultDrawable, @NotNull ImageView imageView, @NotNull TextView headText);

	void loadViewImageDirect(@NotNull View view, @Nullable Object path, @NotNull ImageView imageView);

	/**
	 * Takes any View instead of an ImageView because the image goes to the view's background.
	 */
	void setBackgroundImage(@Nullable Context context, @NotNull String path, int defaultDrawable, @NotNull View view);

	void loadHeadWithText(@Nullable Context context, @NotNull String path, @NotNull ImageView imageView, @NotNull TextView headText);

	void loadGif(@NotNull Context context, @NotNull String path, @NotNull ImageView imageView);

}
