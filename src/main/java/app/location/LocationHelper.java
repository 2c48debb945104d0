/*
 * Keeps one shared helper that gets device location updates and hands them to a single registered
 * callback. startLocating stores the activity and location manager, then either asks the user to
 * enable GPS or starts requests. requestLocation replaces any earlier listener and, when some
 * enabled provider meets the criteria, registers that listener on both the GPS and network
 * providers. Listener events feed back into the helper: a disabled provider re-shows the GPS
 * prompt and reports failure, and an enabled one restarts requests. stopLocating clears the
 * manager and listener, so a later requestLocation goes back through startLocating with the saved
 * activity.
 */
package app.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.quaralia.ccim.R;

import app.dialog2.DialogUtils;
import app.common.AuthLogger;

public class LocationHelper {


    public static LocationHelper instance;
    public LocationManager locationManager;
    /**
     * Receives every update from the listener; it is replaced, not added to, by setCallback.
     */
    public LocationCallback callback;
    /**
     * Kept so listener events and requestLocation can re-show the GPS dialog or restart locating
     * after stopLocating.
     */
    public Activity activity;
    /**
     * The single active listener; each requestLocation unregisters the old one before creating a
     * new one.
     */
    public LocationListener locationListener;

    /**
     * The method is already synchronized on the class, so the inner synchronized block adds no
     * further exclusion.
     */
    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    /**
     * The GPS provider's enabled state alone decides between prompting and requesting; requests
     * are started with isNeedLocation set to false.
     */
    public void startLocating(final Activity context, boolean isNeedLocation) {
        this.activity = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //检查是否开启GPS
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps) {
            //开启GPS
            showGpsDialog(context);
        } else {
            requestLocation(context, false);
        }
    }

    /**
     * Confirm opens the system location settings, with the result returned to the activity under
     * request code 0x2711; cancel only shows a toast, and no callback is notified.
     */
    public final void showGpsDialog(final Activity context) {
        DialogUtils.showConfirmDialog(context, null, "请开启GPS定位功能", context.getString(R.string.confirm),
                context.getString(R.string.cancel), new DialogUtils.ClickCallback() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivityForResult(intent, 0x2711);
                    }
                }, new DialogUtils.ClickCallback() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                        dialog.dismiss();
                        Toast.makeText(context, "未开启位置信息，无法使用本服务", Toast.LENGTH_SHORT).show();
                    }
                }, false
        ).show();
    }

    /**
     * A null manager means locating was never started or was stopped. In that case the call
     * restarts through startLocating when an activity is saved, and otherwise does nothing.
     */
    public void requestLocation(final Context context, final boolean isNeedLocation) {
        if (locationManager == null) {
            if (activity != null) {
                startLocating(activity, isNeedLocation);
                return;
            }
            return;
        }
        if (locationListener != null) {
            // Removing the old listener first keeps a repeated call from receiving each update
            // twice.
            locationManager.removeUpdates(locationListener);
        }
        //创建位置监听器
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (callback != null) {
                    callback.getLocation(location, true);
                }
            }

            @Override
            public void onProviderDisabled(String provider) {

                if (activity != null) {
                    showGpsDialog(activity);
                }
                AuthLogger.errorWithTag("11111111111", "onProviderDisabled");
                if (callback != null) {
                    callback.getLocation(null, false);
                }
            }

            @Override
            public void onProviderEnabled(String provider) {
                // Re-runs this method, which swaps in a fresh listener and registers it again on
                // both providers.
                requestLocation(context, isNeedLocation);
                AuthLogger.errorWithTag("11111111111", "onProviderEnabled");
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                AuthLogger.errorWithTag("11111111111", "provider" + provider + "-----status" + status);
            }
        };

        Criteria criteria = new Criteria();
        // 高精度
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        //是否需要提供海拔
        criteria.setAltitudeRequired(false);
        //是否需要提供方向
        criteria.setBearingRequired(false);
        //是否允许适量的费用
        criteria.setCostAllowed(true);
        // 电量要求
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
        //是否需要提供速度
        criteria.setSpeedRequired(false);
        // Passing true limits the choice to enabled providers, and the result only gates the
        // requests. Both GPS and network are requested whichever provider was chosen, every 10000
        // ms with a 0 distance, so updates depend on time alone.
        String best = locationManager.getBestProvider(criteria, true);

        if (!TextUtils.isEmpty(best)) {
            requestUpdates(context, LocationManager.GPS_PROVIDER, 10000, 0);
            requestUpdates(context, LocationManager.NETWORK_PROVIDER, 10000, 0);
        } else {
            Toast.makeText(context, "没有可用的位置提供器，GPS定位失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registers only when fine or coarse location permission is granted; without either, nothing
     * is registered and no callback is made.
     */
    public final void requestUpdates(Context context, String provider, long time, float distance) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ) {
            //绑定监听
            locationManager.requestLocationUpdates(provider, time, distance, locationListener);
        }
    }

    public void stopLocating() {
        if (locationManager != null) {
            // Unregistering before nulling the fields ensures the system stops calling the old
            // listener.
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
        if (locationListener != null) {
            locationListener = null;
        }
        // The activity is kept unless it is finishing, so a later requestLocation can restart
        // through it.
        if (activity != null && activity.isFinishing()) {
            activity = null;
        }
    }

    public interface LocationCallback {

        /**
         * Called with (location, true) on each update and with (null, false) when a provider is
         * disabled.
         */
        void getLocation(Location location, boolean isSucces);
    }
}
