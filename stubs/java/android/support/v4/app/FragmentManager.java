/*
 * Stand-in for an Android Support Library class that the SmartRefreshLayout 2.0.5 AARs
 * (io.github.scwang90:refresh-layout-kernel, refresh-header-classics) were compiled against. A Gradle
 * build rewrites those references to AndroidX with Jetifier; this build has none, so each such name is
 * mapped here onto its AndroidX class.
 */
package android.support.v4.app;

import java.util.List;

/** No instance exists in this app: its activities are AndroidX ones. */
public abstract class FragmentManager {
    public abstract List<Object> getFragments();
}
