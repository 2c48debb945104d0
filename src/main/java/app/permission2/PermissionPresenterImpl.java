/*
 * Requests a permission by calling WaterMarkHelper's applyWaterMarkOptionTwo with null, and tells
 * the view only when that call returns true.
 */
package app.permission2;

import app.permission.contract.PermissionPresenter;
import app.permission.contract.PermissionView;
import app.watermark.WaterMarkHelper;

public class PermissionPresenterImpl implements PermissionPresenter {

    public PermissionView permissionView;

    public PermissionPresenterImpl(PermissionView permissionView) {
        this.permissionView = permissionView;
    }

    @Override
    public void requestPermission() {
        // A false result sends no callback, so the view gets no signal.
        if (WaterMarkHelper.INSTANCE.applyWaterMarkOptionTwo(null)) {
            permissionView.onPermissionGranted();
        }
    }

}
