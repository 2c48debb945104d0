/*
 * Wraps a ManufacturerGuideList, built on the given PageControl, as a StartableManufacturerSource.
 * Callers read manufacturer guides through this object, and each read is passed straight to that
 * list.
 */
package app.permission.provider;

import app.guide.contract.GuideMarker;
import app.guide.contract.ManufacturerSource;
import app.guide.contract.StartableManufacturerSource;
import app.guide.model.ManufacturerGuide;
import app.guide.presenter.ManufacturerGuideList;
import app.base.page.PageControl;

import java.util.List;

public class PermissionItemLoader implements StartableManufacturerSource {
    /**
     * Set once in the constructor. getManufacturerGuides reads from it on every call, so assigning
     * another source to this public field changes where guides come from.
     */
    public ManufacturerSource model;

    public PermissionItemLoader(PageControl pageControl, GuideMarker guideMarker) {
        ManufacturerGuideList sourcePage = new ManufacturerGuideList(pageControl);
        model = sourcePage;
    }

    @Override
    public void start() {
    }

    @Override
    public List<ManufacturerGuide> getManufacturerGuides() {
        return model.getManufacturerGuides();
    }
}
