package app.location.cache

import android.annotation.SuppressLint
import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import app.common.AppContext
import app.platform.base.util.gis.CoordinateConverter
import app.route.Route2
import com.google.gson.JsonObject
import com.quaralia.core.util.gis.MyLatLngPoint
import com.quaralia.ec.business.service.provider.IECBusinessLocationServiceProvider

/**
 * The continuous location service of the applet location API, on the platform LocationManager
 * (the app has no third-party location SDK). Fixes go to the callback of [requestLocation]; the
 * "coordinate" option works as in LocationActor: 1 (the default) gives GCJ-02, any other value the
 * device's WGS-84. Without the location permission or an enabled provider the callback gets null.
 */
class PlatformLocationService : IECBusinessLocationServiceProvider {

    private var coordinate = 1
    private var listener: LocationListener? = null

    override fun configure(extra: JsonObject?) {
        val value = extra?.get("coordinate")
        coordinate = if (value != null && value.isJsonPrimitive) value.asInt else 1
    }

    override fun start() {
        val manager = locationManager() ?: return
        listener?.let { manager.removeUpdates(it) }
        listener = null
    }

    @SuppressLint("MissingPermission")
    override fun requestLocation(callback: (Route2.Point?) -> Unit) {
        val manager = locationManager()
        if (manager == null) {
            callback(null)
            return
        }
        val criteria = Criteria()
        criteria.accuracy = Criteria.ACCURACY_COARSE
        criteria.powerRequirement = Criteria.POWER_LOW
        val provider = manager.getBestProvider(criteria, true)
        if (provider.isNullOrEmpty()) {
            callback(null)
            return
        }
        start()
        val updates = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                callback(toPoint(location))
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

            override fun onProviderEnabled(provider: String) {}

            override fun onProviderDisabled(provider: String) {}
        }
        try {
            manager.getLastKnownLocation(provider)?.let { callback(toPoint(it)) }
            manager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, 0f, updates, Looper.getMainLooper())
            listener = updates
        } catch (e: SecurityException) {
            callback(null)
        }
    }

    private fun toPoint(location: Location): Route2.Point {
        var latLng = MyLatLngPoint(location.latitude, location.longitude)
        if (coordinate == 1) {
            latLng = CoordinateConverter.toGcj02(latLng)
        }
        val point = Route2.Point()
        point.latitude = latLng.lat
        point.longitude = latLng.lng
        return point
    }

    private fun locationManager(): LocationManager? =
        AppContext.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager?

    private companion object {
        // LocationCache polls its cache once a second while tracking.
        const val UPDATE_INTERVAL_MS = 1000L
    }
}
