package lib.platform.ui.page.control;

import android.content.Context;

import com.quaralia.ui.baseactivity.FrmBaseFragment;

import app.base.page.PageControl;

/**
 * The plain navigation bar of a page, made for a page whose page control has none to give: the
 * page control's bar, its buttons reporting to the page.
 */
public class DefaultPageLayout extends PageControl.NavBar {

    public final Context context;

    public DefaultPageLayout(Context context, FrmBaseFragment page) {
        page.getPageControl().super();
        this.context = context;
    }
}
