/*
 * Contract for a presenter that starts a permission request.
 */
package app.permission.contract;

public interface PermissionPresenter {
    void requestPermission();
}
