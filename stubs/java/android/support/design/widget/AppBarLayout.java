/*
 * Stand-in for an Android Support Library class that the SmartRefreshLayout 2.0.5 AARs
 * (io.github.scwang90:refresh-layout-kernel, refresh-header-classics) were compiled against. A Gradle
 * build rewrites those references to AndroidX with Jetifier; this build has none, so each such name is
 * mapped here onto its AndroidX class.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppBarLayout extends com.google.android.material.appbar.AppBarLayout {

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public AppBarLayout(Context context) {
        super(context);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnOffsetChangedListener(final OnOffsetChangedListener listener) {
        addOnOffsetChangedListener((com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener)
                (appBarLayout, verticalOffset) -> listener.onOffsetChanged(AppBarLayout.this, verticalOffset));
    }
}
