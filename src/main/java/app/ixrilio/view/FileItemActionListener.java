/*
 * Callbacks for an action chosen on a file item, or for its selection.
 */
package app.ixrilio.view;

import com.zallavo.im.model.chatfile.FileItem;

public interface FileItemActionListener {

    void onItemAction(FileItem chatFile, int action);

    void onItemSelect(FileItem chatFile);
}
