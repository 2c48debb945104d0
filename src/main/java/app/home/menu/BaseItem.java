package app.home.menu;

import android.graphics.drawable.Drawable;

/**
 * Menu entry with a title, icon and checked state. Subclasses supply the action through invoke().
 */
public abstract class BaseItem {
    public String title;
    public boolean checked;
    public Drawable icon;

    public BaseItem(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Drawable getIcon() {
        return icon;
    }

    public abstract void invoke();
}
