package app.lib.applets.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.core.util.gis.MyLatLngPoint;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.common.AppContext;
import app.net.api.ApiCallback;
import app.platform.base.util.gis.CoordinateConverter;
import core.modules.web.bridge.JsEventHandler;

/**
 * Real-time location of the H5 applets, per user and applet: runtime.startLocationUpdate starts it,
 * runtime.stopLocationUpdate ends it, and each fix goes as the event "onLocationChange" to the page
 * that registered for it (EventApi.registerEvent), in GCJ-02 unless the start asked for another
 * "coordinate" than 1, as runtime.getGeolocation answers.
 */
public class LocationUpdateManager {

    public static final String EVENT = "onLocationChange";
    private static final long UPDATE_INTERVAL_MS = 1000L;

    private static final LocationUpdateManager INSTANCE = new LocationUpdateManager();

    /** loginid_appid -> the event channel of the page that listens */
    private final Map<String, JsEventHandler> subscribers = new HashMap<>();
    private final Map<String, LocationListener> updates = new HashMap<>();

    public static LocationUpdateManager getInstance() {
        return INSTANCE;
    }

    private static String key(String loginId, String appid) {
        return loginId + "_" + appid;
    }

    public synchronized void subscribe(String loginId, String appid, @Nullable JsEventHandler noticeHelper, ApiCallback<String> callback) {
        if (noticeHelper == null) {
            callback.onFailure(0, "no page to notify", null);
            return;
        }
        subscribers.put(key(loginId, appid), noticeHelper);
        callback.onResponse(appid);
    }

    public synchronized void unsubscribe(String loginId, String appid) {
        subscribers.remove(key(loginId, appid));
    }

    @SuppressLint("MissingPermission")
    public synchronized void start(String loginId, String appid, @Nullable JSONObject param) {
        stop(loginId, appid);
        LocationManager manager = (LocationManager) AppContext.getApplication().getSystemService(Context.LOCATION_SERVICE);
        String provider = manager == null ? null : manager.getBestProvider(new Criteria(), true);
        if (TextUtils.isEmpty(provider)) {
            return;
        }
        String key = key(loginId, appid);
        boolean gcj02 = param == null || param.optInt("coordinate", 1) == 1;
        LocationListener listener = location -> deliver(key, location, gcj02);
        try {
            manager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, 0f, listener, Looper.getMainLooper());
            updates.put(key, listener);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public synchronized void stop(String loginId, String appid) {
        LocationListener listener = updates.remove(key(loginId, appid));
        LocationManager manager = (LocationManager) AppContext.getApplication().getSystemService(Context.LOCATION_SERVICE);
        if (listener != null && manager != null) {
            manager.removeUpdates(listener);
        }
    }

    private synchronized void deliver(String key, Location location, boolean gcj02) {
        JsEventHandler handler = subscribers.get(key);
        if (handler == null) {
            return;
        }
        MyLatLngPoint point = new MyLatLngPoint(location.getLatitude(), location.getLongitude());
        if (gcj02) {
            point = CoordinateConverter.toGcj02(point);
        }
        try {
            handler.fireEvent(EVENT, new JSONObject().put("latitude", point.getLat()).put("longitude", point.getLng())
                    .put("coordinate", gcj02 ? "gcj02" : "wgs84"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
