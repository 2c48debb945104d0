package app.platform.base.util.gis;

import com.quaralia.core.util.gis.MyLatLngPoint;
import com.zallavo.im.jsapi.device.geolocation.Gps;
import com.zallavo.im.jsapi.device.geolocation.PositionUtil;

/**
 * Converts device (WGS-84) coordinates to the GCJ-02 datum that maps inside mainland China use, by the
 * JS bridge's {@link PositionUtil}; points outside China are returned unchanged.
 */
public final class CoordinateConverter {

    private CoordinateConverter() {
    }

    public static MyLatLngPoint toGcj02(MyLatLngPoint wgs) {
        if (PositionUtil.outOfChina(wgs.getLat(), wgs.getLng())) {
            return wgs;
        }
        Gps gcj = PositionUtil.gps84_To_Gcj02(wgs.getLat(), wgs.getLng());
        return new MyLatLngPoint(gcj.getWgLat(), gcj.getWgLon());
    }
}
