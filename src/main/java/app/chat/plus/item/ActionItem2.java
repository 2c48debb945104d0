/*
 * Describes one action entry. Its icon is a drawable resource plus an optional URL, and its title
 * is either a string resource or a literal name. A tag identifies the action, and a checked flag
 * is mirrored by the grid adapter.
 */
package app.chat.plus.item;

import android.content.Context;
import android.text.TextUtils;

import app.ui.LoadingView;

public class ActionItem2 {
    public int iconResId;
    public String iconUrl;
    public int titleId;
    public String name;
    public String tag;
    public int order;

    public boolean isChecked;

    public ActionItem2(int iconResId, int titleId, String tag) {
        this.iconResId = iconResId;
        this.titleId = titleId;
        this.tag = tag;
    }

    public ActionItem2(int iconResId, String name, String tag, String iconUrl) {
        this.iconResId = iconResId;
        this.name = name;
        this.tag = tag;
        this.iconUrl = iconUrl;
    }

    public int getIconResId() {
        return this.iconResId;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getName() {
        return name;
    }

    /**
     * A non-empty name wins; otherwise a positive title resource is looked up; with neither, the
     * literal "unKnow" is returned. The resource-title constructor leaves name null, so those
     * entries show the resource.
     */
    public String getShowName(Context context) {
        if (!TextUtils.isEmpty(name)) {
            return name;
        } else if (titleId > 0) {
            return context.getString(titleId);
        } else {
            return "unKnow";
        }
    }

    public String getTag() {
        return this.tag;
    }

    public int getTitleId() {
        return this.titleId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Empty hook taking a loading view; calling it has no effect unless a subclass overrides it.
     */
    public void onClick(LoadingView mLoading) {
        //do nothing
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
