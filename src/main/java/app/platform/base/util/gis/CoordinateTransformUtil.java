package app.platform.base.util.gis;

import com.quaralia.core.util.gis.MyLatLngPoint;

/**
 * Turns the coordinates of a map provider back into device (WGS-84) ones: from GCJ-02, and from
 * the BD-09 datum of the Baidu map provider. Each answer is {longitude, latitude}.
 */
public final class CoordinateTransformUtil {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private CoordinateTransformUtil() {
    }

    /** GCJ-02 -> WGS-84, by one step back along CoordinateConverter's offset. */
    public static double[] convertFromGcj02(double longitude, double latitude) {
        MyLatLngPoint shifted = CoordinateConverter.toGcj02(new MyLatLngPoint(latitude, longitude));
        return new double[]{2 * longitude - shifted.getLng(), 2 * latitude - shifted.getLat()};
    }

    /** BD-09 -> WGS-84. */
    public static double[] convertFromOther(double longitude, double latitude) {
        double x = longitude - 0.0065;
        double y = latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return convertFromGcj02(z * Math.cos(theta), z * Math.sin(theta));
    }
}
