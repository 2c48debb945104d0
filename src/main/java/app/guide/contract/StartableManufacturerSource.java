/*
 * Manufacturer guide source like ManufacturerSource, with an added start() method.
 */
package app.guide.contract;

import app.guide.model.ManufacturerGuide;

import java.util.List;

public interface StartableManufacturerSource {
    List<ManufacturerGuide> getManufacturerGuides();

    void start();
}
