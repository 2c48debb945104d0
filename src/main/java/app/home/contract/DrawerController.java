/*
 * Queries and toggles a drawer's open state; TabsView extends this contract.
 */
package app.home.contract;

public interface DrawerController {
    boolean isOpen();

    void openDrawer();

    void closeDrawer();
}
