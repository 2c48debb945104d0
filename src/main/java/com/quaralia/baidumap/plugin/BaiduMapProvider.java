package com.quaralia.baidumap.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.app.plugin.BasePlugin;
import com.google.gson.JsonObject;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.gis.MyLatLngPoint;
import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.ejs.R;

import java.util.Map;

import app.net.api.ApiCallback;
import app.net.api.ApiRequests;
import app.platform.base.util.gis.CoordinateConverter;
import app.platform.webapp.api.LocationApiService;
import app.router.ActionProvider2;

/**
 * "baidumap.provider.location": one fix from the platform's LocationManager (the best enabled
 * provider's last known location, else its next update), in GCJ-02 as the app's other location code
 * gives it, answered with the fields the callers read (BDLocationBean's latitude, longitude, address,
 * province, city, district, and "coordinate"); the address comes from the app's reverse geocoder
 * (baidumap_url, as RuntimeApi asks it) and is left out when that finds none. No enabled provider
 * fails with code 62, a refused permission with 167 (the codes the attendance tells apart, after the
 * message's colon).
 */
public class BaiduMapProvider extends ActionProvider2 {

    @Override
    public void registerActions() {
        registerAction("location", new BasePlugin() {
            @SuppressLint("MissingPermission")
            @Override
            public void invoke(Context context, Map<String, String> params, ApiCallback<JsonObject> callback) {
                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                String provider = manager == null ? null : manager.getBestProvider(new Criteria(), true);
                if (TextUtils.isEmpty(provider)) {
                    callback.onFailure(62, "location failed:62", null);
                    return;
                }
                try {
                    Location last = manager.getLastKnownLocation(provider);
                    if (last != null) {
                        answer(context, last, callback);
                        return;
                    }
                    manager.requestLocationUpdates(provider, 0L, 0f, new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            manager.removeUpdates(this);
                            answer(context, location, callback);
                        }
                    }, Looper.getMainLooper());
                } catch (SecurityException e) {
                    callback.onFailure(167, "location failed:167", null);
                }
            }
        });
    }

    private static void answer(Context context, Location fix, ApiCallback<JsonObject> callback) {
        MyLatLngPoint latLng = CoordinateConverter.toGcj02(new MyLatLngPoint(fix.getLatitude(), fix.getLongitude()));
        JsonObject location = new JsonObject();
        location.addProperty("latitude", latLng.getLat());
        location.addProperty("longitude", latLng.getLng());
        location.addProperty("coordinate", "gcj02");
        String url = context.getString(R.string.baidumap_url, latLng.getLat() + "," + latLng.getLng());
        // Retrofit wants a base that ends in "/": the geocoder's folder; the request names the whole address.
        LocationApiService service = ApiRequests.getSecure(url.substring(0, url.lastIndexOf('/') + 1), LocationApiService.class, new SecurityParam(0));
        if (service == null) {
            callback.onResponse(location);
            return;
        }
        new SimpleRequest(service.getAddress(url), new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject data) {
                if (data != null && data.has("status") && data.get("status").getAsInt() == 0) {
                    JsonObject result = data.getAsJsonObject("result");
                    JsonObject component = result.getAsJsonObject("addressComponent");
                    location.add("address", result.get("formatted_address"));
                    location.add("province", component.get("province"));
                    location.add("city", component.get("city"));
                    location.add("district", component.get("district"));
                }
                callback.onResponse(location);
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject error) {
                callback.onResponse(location);
            }
        }).setResponseType(0).setAutoRefreshToken(false).call();
    }
}
