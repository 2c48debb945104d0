/*
 * Colors a Toolbar with the theme. The title and the navigation and overflow icons take the text
 * color, and the bar takes the background color. Any other view is left unchanged.
 */
package app.theme.target;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.helper.ColorUtils;

public class ToolbarTarget extends ViewTarget {
  public ToolbarTarget(View view) {
    super(view);
  }

  @Override
  public void apply(ThemeColors colors) {
    if (view instanceof Toolbar) {
      Toolbar toolbar = (Toolbar) view;
      toolbar.setTitleTextColor(colors.textColor);
      toolbar.setBackgroundColor(colors.backgroundColor);
      //Toolbar icon
      Drawable lineUpIcon=toolbar.getNavigationIcon();
      ColorUtils.tintDrawable(lineUpIcon,colors.textColor);
      toolbar.setNavigationIcon(lineUpIcon);
      //Toolbar menu
      Drawable menuIcon=toolbar.getOverflowIcon();
      ColorUtils.tintDrawable(menuIcon,colors.textColor);
      toolbar.setOverflowIcon(menuIcon);
    }
  }
}
