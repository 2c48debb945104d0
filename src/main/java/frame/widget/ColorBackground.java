package frame.widget;

import android.content.Context;
import android.text.TextUtils;

import app.watermark.WatermarkDrawable;

/**
 * A page background that carries the watermark text; an empty text draws nothing.
 */
public class ColorBackground extends WatermarkDrawable {

    public ColorBackground(Context context, String text) {
        super(context.getResources());
        setTexts(TextUtils.isEmpty(text) ? null : new String[]{text});
    }
}
