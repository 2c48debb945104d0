/*
 * Same two callbacks as ListSelectionCallback: select an index or clear.
 */
package im.contact.select.contract;

public interface SelectionCallback {

    void onItemSelected(int index);

    void clearSelection();
}
