/*
 * Supplies the per-manufacturer permission guides as one list.
 */
package app.guide.contract;

import app.guide.model.ManufacturerGuide;

import java.util.List;

/**
 * 多个厂商机型的权限引导清单
 */
public interface ManufacturerSource {
    List<ManufacturerGuide> getManufacturerGuides();
}
