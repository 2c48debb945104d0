package common.util.image;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.image.popup.input.avatar.AvatarTextUtils;

/**
 * Shows a text avatar in place of a picture: the image view is cleared and the text view, laid
 * over it, shows the avatar text of a name on a round coloured background.
 */
public final class ImageSetter {
    private ImageSetter() {
    }

    /**
     * @param color background colour such as "#2e6be5"; empty keeps the current background
     */
    public static void showText(ImageView imageView, TextView textView, String content, String color) {
        imageView.setImageDrawable(null);
        textView.setVisibility(View.VISIBLE);
        textView.setText(AvatarTextUtils.getAvatarText(content));
        if (!TextUtils.isEmpty(color)) {
            textView.setBackground(circle(Color.parseColor(color)));
        }
    }

    /**
     * @param color   background colour string that, when not empty, is used instead of bgColor
     * @param bgColor background colour
     */
    public static void showTextWithColors(ImageView imageView, TextView textView, String content, String color,
                                          int bgColor, int textColor) {
        showText(imageView, textView, content, "");
        textView.setBackground(circle(TextUtils.isEmpty(color) ? bgColor : Color.parseColor(color)));
        textView.setTextColor(textColor);
    }

    /**
     * Shows the picture at url, or without one the name's text avatar in the placeholder view
     * (when it is a TextView). The url ("" for none) is kept as the image view's tag, so callers can
     * tell whether it changed.
     */
    public static void load(ImageView imageView, View placeholder, @Nullable String name, @Nullable String url) {
        update(imageView, placeholder, name, url, 0, 0);
    }

    /**
     * Like {@link #load}, with a drawable shown while loading and one shown when loading fails
     * (0 or less: none).
     */
    public static void update(ImageView imageView, View placeholder, @Nullable String name, @Nullable String url,
                              int placeholderRes, int errorRes) {
        imageView.setTag(url == null ? "" : url);
        if (TextUtils.isEmpty(url)) {
            Glide.with(imageView).clear(imageView);
            if (placeholder instanceof TextView) {
                showText(imageView, (TextView) placeholder, name == null ? "" : name, "#2e6be5");
            } else {
                imageView.setImageDrawable(null);
            }
            return;
        }
        if (placeholder != null) {
            placeholder.setVisibility(View.GONE);
        }
        RequestBuilder<?> request = Glide.with(imageView).load(url);
        if (placeholderRes > 0) {
            request = request.placeholder(placeholderRes);
        }
        if (errorRes > 0) {
            request = request.error(errorRes);
        }
        request.into(imageView);
    }

    private static GradientDrawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
