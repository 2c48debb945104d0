/*
 * Text item extended with a drawable and its width and height.
 */
package app.chat.plus.model;

import android.graphics.drawable.Drawable;

public class IconItem extends TextItem {
    public Drawable drawable;
    public int width;
    public int height;

    protected IconItem() {
        super(null);
    }
}
