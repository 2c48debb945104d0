package com.map;

import com.amap.api.services.core.LatLonPoint;

/**
 * A place picked on the location picker: its point, its name and its full address, as the send
 * command (LocationSendCallback.onSend) puts them into a location message.
 */
public class PositionItem {
    private final LatLonPoint latLonPoint;
    private final String poiName;
    private final String fullAddress;

    public PositionItem(LatLonPoint latLonPoint, String poiName, String fullAddress) {
        this.latLonPoint = latLonPoint;
        this.poiName = poiName;
        this.fullAddress = fullAddress;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getFullAddress() {
        return fullAddress;
    }
}
