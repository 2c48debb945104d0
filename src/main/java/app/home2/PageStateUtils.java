/*
 * Returns true only when both the view and the page control are non-null and the page's activity
 * is not finishing.
 */
package app.home2;

import app.lifecycle.BaseView;
import app.base.page.PageControl;

public class PageStateUtils {

    public static boolean isPageAlive(BaseView baseView, PageControl pageControl) {
        return baseView != null && pageControl != null && !pageControl.getActivity().isFinishing();
    }
}
