package frame.lib.ui.page.control;

import android.content.Context;

import com.quaralia.ui.baseactivity.FrmBaseFragment;

import lib.platform.ui.page.control.DefaultPageLayout;

/**
 * The navigation bar of an applet page: the plain page bar without its bottom line (the applet's
 * floating buttons sit on it).
 */
public class EpthPageLayout extends DefaultPageLayout {

    public EpthPageLayout(Context context, FrmBaseFragment page) {
        super(context, page);
        hideBottomLine();
    }
}
