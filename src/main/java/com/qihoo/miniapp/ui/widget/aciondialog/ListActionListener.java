/*
 * Callback that receives the ActionItem the user tapped in an action dialog.
 */
package com.qihoo.miniapp.ui.widget.aciondialog;

public interface ListActionListener {
    public void onAcionItem(ActionItem actionItem);
}
