/*
 * Callback receiving the action entry whose grid cell was tapped.
 */
package app.chat.plus;

import app.chat.plus.item.ActionItem2;

public interface ActionListener {
    void onAction(ActionItem2 action);
}
