/*
 * Contract for a title bar that takes a nullable title and subtitle, back-button visibility, view
 * visibility and progress.
 */
package app.midevik.nav;

import org.jetbrains.annotations.Nullable;

public interface TitleBarView {

    /**
     * 设置标题
     */
    void setTitleAndSubtitle(@Nullable String title, @Nullable String subTitle);

    void setBackVisible(boolean isVisible);

    void setVisibility(int visibility);

    void setProgress(int progress);

}
