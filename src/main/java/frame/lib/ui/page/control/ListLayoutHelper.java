package frame.lib.ui.page.control;

import android.view.View;
import android.view.ViewGroup;

import app.base.page.PageControl;

/**
 * The status layer of a list: empty / error states show in the list's container in place of the
 * list. Handed to PageControl.setLayoutHelper, it takes the page's getStatusPage() calls.
 */
public class ListLayoutHelper extends PageControl.StatusPage {

    public final PageControl pageControl;

    public ListLayoutHelper(PageControl pageControl, ViewGroup container, View listView) {
        super(pageControl.getContext(), container, listView);
        this.pageControl = pageControl;
    }
}
