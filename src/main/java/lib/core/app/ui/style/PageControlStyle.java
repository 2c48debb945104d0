package lib.core.app.ui.style;

import app.base.page.PageControl;
import app.image.util.ViewStyleUtils;

/** The page style a page applies to its PageControl once its views are set. */
public final class PageControlStyle {

    private PageControlStyle() {
    }

    /** Same as ViewStyleUtils.clearText: the page's overlay text is reset where the setting is on. */
    public static void apply(PageControl pageControl) {
        ViewStyleUtils.clearText(pageControl);
    }
}
