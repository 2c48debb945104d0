/*
 * Base for theme targets; view is package-visible so ViewGroupTarget can retarget it.
 */
package app.theme.target;

import android.view.View;

public abstract class ViewTarget {
    View view;
    public ViewTarget(View view){
        this.view = view;
    }
    public abstract void apply(ThemeColors colors);
}
