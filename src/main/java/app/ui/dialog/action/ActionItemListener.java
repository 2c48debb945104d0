/*
 * Receives the action item picked in an action dialog.
 */
package app.ui.dialog.action;

import com.zallavo.view.dialog.aciondialog.ActionItem;

public interface ActionItemListener {
    void onActionItem(ActionItem menuItem);
}
