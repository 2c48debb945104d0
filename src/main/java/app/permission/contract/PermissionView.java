/*
 * Callback a view receives once a permission is granted.
 */
package app.permission.contract;

public interface PermissionView {
    void onPermissionGranted();
}
