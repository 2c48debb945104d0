/*
 * Stand-in for an Android Support Library class that the SmartRefreshLayout 2.0.5 AARs
 * (io.github.scwang90:refresh-layout-kernel, refresh-header-classics) were compiled against. A Gradle
 * build rewrites those references to AndroidX with Jetifier; this build has none, so each such name is
 * mapped here onto its AndroidX class.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
