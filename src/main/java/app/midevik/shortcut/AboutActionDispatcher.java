package app.midevik.shortcut;

import com.quaralia.ejs.R;
import com.quaralia.ejs.h5applets.bean.AboutActionBean;
import com.quaralia.ejs.h5applets.view.Epth5AppletsFragment;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5DetailBean;

/**
 * The applet about dialog's actions that have code: add shortcut pins the applet to the home
 * screen, share sends it as a link message. The other actions do nothing here.
 */
public final class AboutActionDispatcher implements AppletsShortcutHelper.ShortcutCallback {

    @Override
    public void onActionClick(Epth5AppletsFragment projectAppletsFragment, Epth5Bean shortcut,
                              AboutActionBean actionBean) {
        if (actionBean.getId() == R.id.midevik_user_action_addshortcut && shortcut.epth5Detail instanceof Epth5DetailBean) {
            AppletsShortcutHelper.addShortcut(projectAppletsFragment, (Epth5DetailBean) shortcut.epth5Detail);
        } else if (actionBean.getId() == R.id.midevik_user_action_share) {
            AppletsShortcutHelper.sendLinkMessage(projectAppletsFragment, shortcut);
        }
    }
}
