/*
 * Serves location requests from a script bridge: locate does a one-shot lookup of the last known
 * position, while startLocating and stopLocating switch background tracking in LocationCache on
 * and off. Each entry resolves an Activity from the lifecycle owner so RxPermissions can prompt,
 * and reports back only through JsCallbacks. The locate chain runs the permission check, position
 * lookup and optional address fetch on the io scheduler, then delivers on the main thread and is
 * disposed with the owner's lifecycle. Tracking changes are mirrored in a SingleLiveData exposed
 * by getStateLiveData.
 */
package app.audio.delegate

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Criteria
import android.location.LocationManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import app.common.AppContext
import app.common.PreferenceStore
import app.platform.base.util.gis.CoordinateConverter
import app.bridge.ValueProvider
import framework.base.applet.bridge.api.callback.JsCallbacks
import app.ec.delegate.LocationDelegator
import app.ec.delegate.ServiceState
import app.location.cache.LocationCache
import app.network.ApiService
import com.app.ec.web.client.ui.dialog.CommonDialog
import app.provider.ServiceLocator
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.core.util.gis.MyLatLngPoint
import com.quaralia.ec.R
import com.quaralia.ec.business.R as BusinessR
import com.quaralia.ec.weex.ECWeexCardView
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tbruyelle.rxpermissions2.RxPermissions
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class LocationActor : LocationDelegator {

    /**
     * Receives STARTING after a successful startLocating and STOPPING after every stopLocating;
     * postValue lets either value come from any thread.
     */
    private val state: SingleLiveData<ServiceState> = SingleLiveData()

    override fun locate(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?
    ) {
        // Only the exact string "1" turns on the address lookup; a null params or any other value
        // yields plain coordinates. coordinate defaults to 1, which later selects GCJ-02
        // conversion.
        val isShowDetail = "1" == params?.get("isShowDetail")?.asString
        val coordinate = params?.get("coordinate")?.asInt ?: 1
        // RxPermissions needs an Activity; a Fragment not yet attached, a card view whose context
        // is not an Activity, or any other owner gives null and ends the call with an error.
        val activity = when (lifecycleOwner) {
            is Activity -> lifecycleOwner
            is Fragment -> lifecycleOwner.activity
            is ECWeexCardView -> if (lifecycleOwner.context is Activity) {
                lifecycleOwner.context as Activity
            } else {
                null
            }
            else -> null
        }
        val requester = activity?.let {
            RxPermissions(it)
        }
        if (requester == null) {
            if (callback != null) {
                JsCallbacks.onError(callback, AppContext.getApplication().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            }
            return
        }
        // Each permission result is emitted separately. Either grant lets the chain continue, since
        // only coarse accuracy is used.
        requester.requestEach(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { it.granted }
            .toObservable()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .concatMap { checkGpsEnabled(it) }
            .concatMap {
                // it is the 0 passed on by checkGpsEnabled and is not used further; the emitted
                // item is either a JsonObject of coordinates or a ResponseBody from the address
                // service.
                requestLocation(coordinate, isShowDetail, it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
            .subscribe(Consumer {
                // The element type separates the two paths: a ResponseBody still has to be read
                // and parsed, while a JsonObject is already the answer.
                if (it is ResponseBody) {
                    onAddressResponse(callback, it)
                } else if (callback != null) {
                    JsCallbacks.onSuccess(callback, it)
                }
            }, Consumer { onAddressError(callback, it) })
    }

    override fun startLocating(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?
    ) {
        // The app id scopes both the dialog preference key and the tracking session, so an owner
        // that is not a ValueProvider, or returns an empty id, is refused before any permission
        // prompt.
        val appId = if (lifecycleOwner is ValueProvider) {
            lifecycleOwner.getAppId()
        } else {
            null
        }
        if (appId.isNullOrEmpty()) {
            if (callback != null) {
                JsCallbacks.onError(callback, AppContext.getApplication().getString(BusinessR.string.ec_app_id))
            }
            return
        }
        val activity = when (lifecycleOwner) {
            is Activity -> lifecycleOwner
            is Fragment -> lifecycleOwner.activity
            is ECWeexCardView -> if (lifecycleOwner.context is Activity) {
                lifecycleOwner.context as Activity
            } else {
                null
            }
            else -> null
        }
        val requester = activity?.let { RxPermissions(it) }
        if (requester == null) {
            if (callback != null) {
                JsCallbacks.onError(
                    callback,
                    AppContext.getApplication().getString(BusinessR.string.ec_error_actor_not_bound_with_fragment_or_activity)
                )
            }
            return
        }
        // Unlike locate, request emits a single Boolean that is true only when every listed
        // permission is granted, so tracking needs fine location as well as coarse.
        requester.request(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
            .subscribe(Consumer { granted ->
                if (granted) {
                    val provider =
                        ServiceLocator.findService(ICommonInfoProvider::class.java)
                    val userId =
                        provider?.userInfo?.optString("loginid").orEmpty()
                    // For user "u1" and app "a9" the key is "u1_a9_dialog_show"; with no login id
                    // the key begins with the underscore and is shared by every signed-out use of
                    // that app.
                    val dialogShowKey = userId + "_" + appId + "_dialog_show"

                    // 未选择“不再提醒”时弹出定位说明
                    if (PreferenceStore.get(dialogShowKey) != "1") {
                        val tipsDialog = CommonDialog(activity)
                        tipsDialog.setMessage(
                            AppContext.getApplication()
                                .getString(BusinessR.string.ec_start_location_desc)
                        )

                        tipsDialog.setPositiveButton(
                            AppContext.getApplication().getString(BusinessR.string.ec_confirm),
                            DismissDialogAction.instance
                        )
                        tipsDialog.setNegativeButton(
                            AppContext.getApplication()
                                .getString(BusinessR.string.ec_no_longer_remind)
                        ) {
                            PreferenceStore.put(
                                dialogShowKey,
                                "1"
                            )
                            it.dismiss()
                        }
                        tipsDialog.show()
                    }
                    // params goes to the cache unchanged, so any tracking options in it are read
                    // there, keyed by this user and app.
                    LocationCache.startTracking(
                        userId, appId, params
                    )

                    state.postValue(ServiceState.STARTING)
                    if (callback != null) {
                        JsCallbacks.onComplete(callback)
                    }
                } else {
                    if (callback != null) {
                        JsCallbacks.onError(
                            callback,
                            AppContext.getApplication().getString(BusinessR.string.ec_error_permission_not_granted)
                        )
                    }
                }

            })
    }

    override fun stopLocating(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?
    ) {
        // Runs without any permission or app id check, and the STOPPING state and completion
        // callback follow whatever the cache decides.
        LocationCache.stopTrackingIfIdle()

        state.postValue(ServiceState.STOPPING)

        if (callback != null) {
            JsCallbacks.onComplete(callback)
        }
    }

    override fun getStateLiveData() = state

    @SuppressLint("MissingPermission")
    companion object {
        /**
         * Maps the permission flag from locate: true continues with a dummy 0, false fails the
         * chain with the GPS-not-open message, which reaches the caller through onAddressError.
         */
        private fun checkGpsEnabled(granted: Boolean): ObservableSource<Int> {
            return if (granted) {
                Observable.just(0)
            } else {
                Observable.error(Exception(AppContext.getApplication().getString(R.string.ec_error_gps_not_open)))
            }
        }

        private fun requestLocation(
            coordinate: Int,
            isShowDetail: Boolean,
            granted: Int
        ): ObservableSource<out Any> {
            val locationManager =
                AppContext.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager?
            if (locationManager == null) {
                return Observable.error(Exception(AppContext.getApplication().getString(R.string.ec_error_location_fail)))
            }
            // These criteria favour a cheap, low-power provider; getBestProvider with enabledOnly
            // true returns null when no provider is enabled, which is reported as GPS not open.
            val criteria = Criteria()
            criteria.accuracy = Criteria.ACCURACY_COARSE//低精度
            criteria.isAltitudeRequired = false//不要求海拔
            criteria.isBearingRequired = false//不要求方位
            criteria.isCostAllowed = true//允许收费
            criteria.powerRequirement = Criteria.POWER_LOW

            // 获取最符合最优的Provider
            val provider: String? = locationManager.getBestProvider(criteria, true)
            if (provider.isNullOrEmpty()) {
                return Observable.error(Exception(AppContext.getApplication().getString(R.string.ec_error_gps_not_open)))
            }
            // Only cached fixes are read and no new update is requested: the chosen provider
            // first, then GPS, then network, so a device with no recent fix fails with the
            // location error.
            val location = locationManager
                .getLastKnownLocation(provider) ?: locationManager
                .getLastKnownLocation(LocationManager.GPS_PROVIDER) ?: locationManager
                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            return if (location != null) {
                var point =
                    MyLatLngPoint(location.latitude, location.longitude)
                // Any other coordinate value, for example 0, keeps the raw point and labels it
                // "wgs84" in the result.
                if (coordinate == 1) {
                    point =
                        CoordinateConverter.toGcj02(point)
                }
                // Latitude comes first: 31.2 and 121.5 give "31.2,121.5", which is substituted
                // into the address URI resource.
                val latLng: String = point.lat.toString() + "," + point.lng
                if (isShowDetail) {
                    val uri: String = AppContext
                        .getApplication()
                        .getString(R.string.ec_baidumap_url, latLng)
                    // A new Retrofit client is built for each detailed request, and the complete
                    // URI from the resource is handed to getUrl.
                    val retrofit = Retrofit.Builder()
                        .baseUrl("http://gateway.example/")
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build()
                    val apiService = retrofit.create(ApiService::class.java)
                    apiService.getUrl(uri).toObservable()
                } else {
                    // Without detail no address is fetched; the coordinates are the answer.
                    val result = JsonObject()
                    result.addProperty("longitude", point.lng)
                    result.addProperty("latitude", point.lat)
                    result.addProperty("coordinate", if (coordinate == 1) "gcj02" else "wgs84")
                    Observable.just(result)
                }
            } else {
                Observable.error(Exception(AppContext.getApplication().getString(R.string.ec_error_location_fail)))
            }
        }

        private fun onAddressResponse(
            callback: ((JsonObject?) -> Unit)?,
            body: ResponseBody
        ) {
            try {
                // string() consumes the whole body; the reply counts only when status is present
                // and equals 0 and result is present and not JSON null.
                val response = body.string()
                val jsonObject = Gson().fromJson(
                    response,
                    JsonObject::class.java
                )
                val status = jsonObject.get("status")
                if (status == null || status.asInt != 0) {
                    if (callback != null) {
                        JsCallbacks.onError(callback, "empty result")
                    }
                } else {
                    val result = jsonObject.get("result")
                    if (result == null || result.isJsonNull) {
                        if (callback != null) {
                            JsCallbacks.onError(callback, "empty result")
                        }
                    } else {
                        if (callback != null) {
                            // The raw result element is passed on unchanged under the single key
                            // addressComponent.
                            val resultObject = JsonObject().apply {
                                add("addressComponent", result)
                            }

                            JsCallbacks.onSuccess(callback, resultObject)
                        }
                    }
                }
            } catch (e: Exception) {
                // Read or parse failures, including a reply that is not a JSON object, reach the
                // caller as onError with the exception text rather than propagating.
                if (callback != null) {
                    JsCallbacks.onError(callback, e.toString())
                }
            }

        }

        /**
         * Single exit for each error in the locate chain, whether from permissions, provider
         * lookup or the network call; toString puts the exception class before its message.
         */
        private fun onAddressError(
            callback: ((JsonObject?) -> Unit)?,
            it: Throwable
        ) {
            if (callback != null) {
                JsCallbacks.onError(callback, it.toString())
            }
        }
    }
}
