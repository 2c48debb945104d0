/*
 * Collects location points per login and app pair and hands them back on a timer. A provider found
 * through ServiceLocator pushes locations into notifyObservers. Each registered LocationObserver
 * then appends the point to its pair's Route2 through addLocation. A per-pair RxJava interval pops
 * points through popLocation and passes results that carry both coordinates to the pair's
 * callback. startTracking ties these together: it needs a SubscriptionEntry already stored for the
 * pair, restarts polling with that entry's callback, and registers the observer. The observers map
 * also serves as the lock for observer changes, point removal and the provider subscription.
 */
package app.location.cache

import android.annotation.SuppressLint
import app.provider.ServiceLocator
import app.route.Route2
import app.route.Route2.Point as Point2
import com.quaralia.ec.business.service.provider.IECBusinessLocationServiceProvider
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import java.util.concurrent.TimeUnit

object LocationCache {

    /**
     * Resolved once, when the object is first used. When it is null, startTracking,
     * registerCallback and stopTrackingIfIdle do nothing.
     */
    val provider =
        ServiceLocator.findService(IECBusinessLocationServiceProvider::class.java)
    /**
     * Holds one route per key of the form loginId_appId. addLocation drops a key when it finds
     * five cached.
     */
    val locationCache = HashMap<String, Route2>(5)
    /**
     * Holds one polling entry per key. Replacing an entry disposes the interval it held.
     */
    val subscriptions = HashMap<String, SubscriptionEntry>()
    val observers = HashMap<String, LocationObserver>()


    fun startTracking(loginId: String, appId: String, extra: JsonObject?) {
        val service = provider ?: return
        service.configure(extra)
        val key = "${loginId}_${appId}"
        if (!locationCache.containsKey(key)) {
            locationCache[key] = Route2()
        }
        val cache = locationCache[key]!!
        // isClosed marks a key as already tracked here. The flag is set before the entry check, so
        // a key with no stored SubscriptionEntry is still marked, and later calls for it return at
        // this point.
        if (cache.isClosed) {
            return
        }
        cache.isClosed = true
        val entry = subscriptions[key] ?: return

        // resetTimer has to run before the observer is added, because it only subscribes to the
        // provider while observers is empty. Polling every second reuses the stored entry's
        // callback, and startPolling then replaces that entry.
        resetTimer()
        startPolling(loginId, appId, 1L, entry.callback)
        synchronized(observers) {
            val observer = LocationObserver()
            observer.appId = appId
            observer.loginId = loginId
            observers[key] = observer
        }
    }


    /***
     * 添加位置
     */
    fun addLocation(loginId: String, appId: String, infoBean: Point2) {
        val key = "${loginId}_${appId}"
        // With five keys cached, one key is dropped before retrying. It is the first key other
        // than this one in HashMap iteration order, so which key goes is not defined.
        if (locationCache.size == 5) {
            for (it in locationCache.keys) {
                if (it == key) continue
                locationCache.remove(it)
                break
            }
            addLocation(loginId, appId, infoBean)
            return
        }
        val cache = locationCache[key]!!
        // Consecutive duplicates are dropped. With a last point of (30.1, 120.2), adding the same
        // pair again is ignored, while (30.1, 120.3) is appended.
        if (cache.points.size == 0) {
            cache.points.add(infoBean)
        } else {
            val last = cache.points[cache.points.size - 1]
            if (last.latitude != infoBean.latitude || last.longitude != infoBean.longitude) {
                cache.points.add(infoBean)
            }
        }
    }


    /**
     * Looks for any key whose route has isClosed set, and only when none has does it call start on
     * the provider.
     */
    fun stopTrackingIfIdle() {
        var active = false
        for (key in locationCache.keys) {
            if ((locationCache[key])!!.isClosed) {
                active = true
                break
            }
        }

        if (!active) {
            provider?.start()
        }
    }

    fun registerCallback(integer: Int?) {
        // The argument is ignored, and each location the provider reports goes to notifyObservers.
        provider?.requestLocation { location -> notifyObservers(location) }
    }

    @SuppressLint("CheckResult")
    fun startPolling(
        loginId: String,
        appId: String,
        period: Long,
        callback: ((location: JsonObject) -> Unit)?,
    ) {
        // The interval emits once at once and then every period seconds. Each tick pops one
        // location for this key and hands it to deliverLocation.
        val subscription: Disposable =
            Observable.interval(0L, period, TimeUnit.SECONDS)
                .map { fetchLocation(loginId, appId, it) }
                .subscribeOn(Schedulers.io())
                .subscribe { location -> deliverLocation(callback, location) }
        val entry = SubscriptionEntry()
        entry.setSubscription(subscription)
        entry.callback = callback
        // put returns the entry it replaced, and that entry's interval is disposed, so a key does
        // not keep two polls running.
        subscriptions.put("${loginId}_${appId}", entry)?.disposable?.dispose()
    }

    fun deliverLocation(callback: ((location: JsonObject) -> Unit)?, `object`: JsonObject) {
        notifyListener(`object`, callback)
    }

    /**
     * The tick count is not used.
     */
    fun fetchLocation(loginId: String, appId: String, tick: Long): JsonObject {
        return popLocation(loginId, appId)
    }


    /**
     * 弹出位置
     */
    fun popLocation(loginId: String, appId: String): JsonObject {
        val key = "${loginId}_${appId}"
        val cache = locationCache[key]
        // A single remaining point is returned without being removed, so the latest location
        // repeats on every tick. With more points, the oldest is removed. For example, [A, B, C]
        // yields A, B, C, C, C and so on.
        val point: Point2? = synchronized(observers) {
            if (cache != null && cache.points.isNotEmpty()) {
                if (cache.points.size == 1) {
                    cache.points[0]
                } else {
                    cache.points.removeAt(0)
                }
            } else {
                null
            }
        }

        // With no cache or no points the object stays empty, and notifyListener then drops it for
        // lacking latitude.
        val `object` = JsonObject()
        if (point != null) {
            `object`.addProperty("longitude", point.longitude)
            `object`.addProperty("latitude", point.latitude)
        }
        return `object`
    }

    fun resetTimer() {
        synchronized(observers) {
            // Runs only while no observer is registered. It then disposes any earlier one-shot and
            // schedules registerCallback once on the io scheduler.
            if (observers.isEmpty()) {
                if (pollSubscription?.isDisposed == false) {
                    pollSubscription?.dispose()
                }
                pollSubscription =
                    Observable.just(1)
                        .subscribeOn(Schedulers.io())
                        .subscribe { value -> this@LocationCache.registerCallback(value) }
            }
        }
    }

    /**
     * Holds the one-shot that calls registerCallback, and is read and replaced under the observers
     * lock.
     */
    var pollSubscription: Disposable? = null

    class SubscriptionEntry {

        /**
         * Kept so that startTracking can restart polling with the same callback.
         */
        var callback: ((location: JsonObject) -> Unit)? = null

        var disposable: Disposable? = null

        // The subscription is retained so it can be disposed when the entry is replaced.
        fun setSubscription(subscription: Disposable?) {
            disposable = subscription
        }
    }

    class LocationObserver {
        var loginId: String = ""
        var appId: String = ""

        /**
         * Feeds the pushed point into this observer's own key through addLocation.
         */
        fun onLocation(infoBean: Point2) {
            LocationCache.appendLocation(loginId, appId, infoBean)
        }
    }

    fun notifyObservers(infoBean: Point2?) {
        if (infoBean == null) {
            return
        }
        // Points added on this path are appended under the observers lock, which popLocation also
        // takes, so these appends and the pops on a route do not interleave.
        synchronized(observers) {
            val it: MutableIterator<LocationObserver> = observers.values.iterator()
            while (it.hasNext()) {
                (it.next()).onLocation(infoBean)
            }
        }
    }

    fun appendLocation(loginId: String, appId: String, infoBean: Point2) {
        LocationCache.addLocation(loginId, appId, infoBean)
    }

    fun notifyListener(`object`: JsonObject?, callback: ((location: JsonObject) -> Unit)?) {
        if (`object` == null) return
        // Both coordinates must be present and read as non-empty strings. An empty object from
        // popLocation stops here, and the callback is not called.
        val latitude = `object`.get("latitude")?.asString
        if (latitude == null || latitude.isEmpty()) {
            return
        }
        val longitude = `object`.get("longitude")?.asString
        if (longitude == null || longitude.isEmpty()) {
            return
        }
        if (callback != null) {
            callback.invoke(`object`)
        }
    }

}
