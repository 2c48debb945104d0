/*
 * Themes a view group: it sets the group background, then applies each child target to every
 * TextView at any depth.
 */
package app.theme.target;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

public class ViewGroupTarget extends ViewTarget {
  private Set<ViewTarget> targets  = new HashSet<>();

  public ViewGroupTarget(ViewGroup view) {
    super(view);
  }

  @Override
  public void apply(ThemeColors colors) {
    // A background of 0 counts as unset and leaves the background unchanged; nested groups never
    // get a background.
    if (colors.backgroundColor != 0) {
      view.setBackgroundColor(colors.backgroundColor);
    }
    applyToChildren((ViewGroup) view, colors);
  }

  public ViewGroupTarget addTarget(ViewTarget target) {
    targets.add(target);
    return this;
  }

  private void applyToChildren(ViewGroup viewGroup, ThemeColors colors) {
    int count = viewGroup.getChildCount();

    for (int i = 0; i < count; i++) {
      final View child = viewGroup.getChildAt(i);
      if (child instanceof ViewGroup) {
        applyToChildren((ViewGroup) child, colors);
      } else if (child instanceof TextView) {
        for (ViewTarget target : targets) {
          // Child targets are reused: each is pointed at the current TextView before applying, so
          // afterwards it refers to the last one visited.
          target.view = child;
          target.apply(colors);
        }
      }
    }
  }
}
