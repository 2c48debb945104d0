/*
 * Stand-in for an Android Support Library class that the SmartRefreshLayout 2.0.5 AARs
 * (io.github.scwang90:refresh-layout-kernel, refresh-header-classics) were compiled against. A Gradle
 * build rewrites those references to AndroidX with Jetifier; this build has none, so each such name is
 * mapped here onto its AndroidX class.
 */
package android.support.v4.view;

public interface ScrollingView extends androidx.core.view.ScrollingView {
}
