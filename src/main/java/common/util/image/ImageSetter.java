package common.util.image;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

    private static GradientDrawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
