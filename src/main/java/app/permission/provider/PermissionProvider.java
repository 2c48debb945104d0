/*
 * Presents a PermissionGuidePage, created from the given PageControl, as a
 * StartableGuidePageModel. The permission list, grant states, per-permission URL map and title are
 * each fetched from that page on every call, and nothing is cached here.
 */
package app.permission.provider;

import app.guide.contract.PermissionCheckMarker;
import app.guide.contract.GuidePageModel;
import app.guide.contract.StartableGuidePageModel;
import app.guide.model.PermissionType;
import app.guide.presenter.PermissionGuidePage;
import app.base.page.PageControl;

import java.util.HashMap;
import java.util.List;

public class PermissionProvider implements StartableGuidePageModel {
    /**
     * Holds the page built in the constructor. Every getter below forwards to it, so it must stay
     * non-null.
     */
    public GuidePageModel delegate;

    public PermissionProvider(PageControl pageControl, PermissionCheckMarker permissionCheckMarker) {
        PermissionGuidePage sourcePage = new PermissionGuidePage(pageControl);
        delegate = sourcePage;
    }

    @Override
    public void start() {
    }

    @Override
    public List<PermissionType> getPermissions() {
        return delegate.getPermissions();
    }

    @Override
    public boolean[] getGrantStates() {
        return delegate.getGrantStates();
    }

    @Override
    public HashMap<PermissionType, String> getPermissionUrls() {
        return delegate.getPermissionUrls();
    }

    @Override
    public String getTitle() {
        return delegate.getTitle();
    }
}
