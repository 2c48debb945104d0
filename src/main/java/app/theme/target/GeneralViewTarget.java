/*
 * Colors a single view with the theme text color. Text views get a color state list, and action
 * menu items also get a tinted icon; image views get their drawable tinted. A null view is
 * skipped, and a view of neither kind is left unchanged.
 */
package app.theme.target;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.MenuItemImpl;

import app.helper.ColorUtils;
import app.widget.iconfont.IconFontDrawable;

public class GeneralViewTarget extends ViewTarget{
    public GeneralViewTarget(View view) {
        super(view);
    }
    @Override
    public void apply(ThemeColors colors) {
        if (view == null) {
            return;
        }

        if (view instanceof TextView){
            //文本颜色 颜色值
            int textColor = colors.textColor;
            //文本禁止选中颜色
            int disTextColor = ColorUtils.applyAlphaFactor(textColor);
            // The text color and its applyAlphaFactor variant fill the state list built by
            // ColorUtils.
            ColorStateList textColorList = ColorUtils.buildColorStateList(textColor, disTextColor, textColor, disTextColor, disTextColor);
            ((TextView) view).setTextColor(textColorList);
            if (view instanceof EditText){
                ((EditText) view).setHintTextColor(disTextColor);
            }
            // ActionMenuItemView is a TextView, so menu items arrive here after their text is
            // colored. An IconFontDrawable is recolored directly, other icons are tinted, and
            // setting the icon back refreshes the item.
            if (view instanceof ActionMenuItemView){
                //文本图标
                ActionMenuItemView menuItemView = (ActionMenuItemView) view;
                MenuItemImpl itemImpl = menuItemView.getItemData();
                Drawable iconDrawable = itemImpl.getIcon();
                if (iconDrawable instanceof IconFontDrawable) {
                    ((IconFontDrawable) iconDrawable).setColor(textColor);
                } else {
                    ColorUtils.tintDrawable(iconDrawable,textColor);
                }
                itemImpl.setIcon(iconDrawable);
            }
        }
        if (view instanceof ImageView){
            //结果拿到drawable着色
            ImageView imageView = (ImageView) view;
            Drawable drawable = imageView.getDrawable();
            // An ImageView with no drawable is left untouched.
            if (drawable != null){
                ColorUtils.tintDrawable(drawable,colors.textColor);
                imageView.setImageDrawable(drawable);
            }
        }
    }
}
