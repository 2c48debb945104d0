/*
 * Callback receiving a selected item index or a request to clear selection.
 */
package im.contact.select.contract;

public interface ListSelectionCallback {

    void onItemSelected(int index);

    void clearSelection();
}
