/*
 * Shows the location carried in a chat message on an AMap map and lets the user switch between
 * that spot and the device's own position. onCreate reads the message from the "msg" extra written
 * by Launcher.start, centers the camera on its coordinates at zoom 18 and draws one labeled
 * marker. The useMyLocation flag decides whether fixes arriving in onLocationChanged redraw that
 * marker. Both marker paths share previewMarker, and the location client is created on first use
 * and released in onDestroy. The activity's lifecycle callbacks are passed on to the MapView.
 */
package com.map

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import app.common.AppGlobals
import app.common.LocaleUtils as LanguageUtils
import app.location2.LocationClientFactory
import app.media3.LocationPermission as PermissionRequester
import app.media3.StatusBarUtils
import app.recall.FeatureSwitches
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.quaralia.ccim.R
import com.zallavo.kkbizbase.model.CommonForwardUtils
import com.zallavo.sdk.wrapper.msg.model.IMMessage
import com.zallavo.sdk.wrapper.msg.model.element.KKLocationElement
import com.zallavo.view.PressImageView
import com.trello.rxlifecycle2.components.RxActivity

/**
 * The camera callbacks and deactivate are empty; onMarkerClick returns true so every marker tap
 * counts as handled.
 */
class LocationPreviewActivity : RxActivity(), AMap.OnCameraChangeListener,
    AMapLocationListener, AMap.OnMarkerClickListener, LocationSource, View.OnClickListener {

    /**
     * Wraps the base context before any resource lookup so strings and layouts follow the locale
     * LanguageUtils supplies.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LanguageUtils.wrapContext(newBase))
    }

    /**
     * aMap is set in initMap and previewLatLng in onCreate; reading either before that throws.
     */
    lateinit var aMap: AMap
    lateinit var previewLatLng: LatLng
    /**
     * The lazy lookups only work after setContentView, which onCreate runs before the first
     * access.
     */
    val sendButton: TextView by lazy { findViewById(R.id.btn_send) }
    val closeButton: ImageView by lazy { findViewById(R.id.img_close) }
    /**
     * The single marker on the map; both drawing paths replace it rather than adding a second one.
     */
    var previewMarker: Marker? = null

    var locationClient: AMapLocationClient? = null

    /**
     * Becomes true only when the my-location button is tapped, and gates whether location fixes
     * move the marker.
     */
    var useMyLocation = false

    var placeName: String = ""

    @SuppressLint("CheckResult")
    private fun checkLocationPermission() {
        // When the requester emits, locating starts with useMyLocation false, so fixes from this
        // start do not replace the preview marker.
        PermissionRequester.request(this)
                .subscribe {
                    useMyLocation = false
                    startLocating()
                }
    }

    private fun startLocating() {
        // The client is built and given its listener once, so repeated taps reuse it without
        // registering the listener twice.
        if (locationClient == null) {
            locationClient = LocationClientFactory.Companion().createLocationClient(this)
            locationClient?.setLocationListener(this)
        }
        // Locating starts only while the feature switch is off; the privacy show and agree flags
        // are set on the application context just before each start.
        if (!FeatureSwitches.isLocationMessage()) {
            AMapLocationClient.updatePrivacyShow(AppGlobals.appContext,true,true)
            AMapLocationClient.updatePrivacyAgree(AppGlobals.appContext,true)
            locationClient?.startLocation()
        }

    }

    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
    }

    override fun onCameraChange(cameraPosition: CameraPosition?) {
    }

    override fun onMarkerClick(marker: Marker?): Boolean {
        return true
    }

    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        // Repeats the start used by startLocating; with no client yet the safe call does nothing.
        if (!FeatureSwitches.isLocationMessage()) {
            AMapLocationClient.updatePrivacyShow(AppGlobals.appContext,true,true)
            AMapLocationClient.updatePrivacyAgree(AppGlobals.appContext,true)
            locationClient?.startLocation()
        }
    }

    private fun initMap() {
        val mapView = findViewById<MapView>(R.id.mapView)
        aMap = mapView.map
        aMap.uiSettings.isMyLocationButtonEnabled = false
        aMap.uiSettings.logoPosition = 2
        aMap.uiSettings.isZoomControlsEnabled = false
        val locale = LanguageUtils.getCurrentLocale()
        // Map labels use the language of the current app locale rather than the SDK default.
        aMap.setMapLanguage(locale.language)
        aMap.setOnMarkerClickListener(this)
    }

    override fun deactivate() {
    }

    override fun onLocationChanged(amapLocation: AMapLocation?) {
        // An error code of 0 marks a good fix; a null location fails the comparison and is logged
        // with null values.
        if (amapLocation?.errorCode == 0) {
            if (useMyLocation) {
                showMyLocPosition(amapLocation)
            }
        } else {
            Log.e("AmapErr", "定位失败, 错误码：${amapLocation?.errorCode},info:${amapLocation?.errorInfo}")
        }
    }

    private fun showMyLocPosition(amapLocation: AMapLocation) {
        // anchor(0.3f, 1f) puts the map point 30% in from the left edge and at the bottom of the
        // view, so a 100 px wide marker sits 30 px right of its point.
        if (useMyLocation) {
            placeName = amapLocation.poiName
            val markerView = LayoutInflater.from(this).inflate(R.layout.marker_my_loc, null)
            val title = markerView.findViewById<TextView>(R.id.tv_title)
            val subtitle = markerView.findViewById<TextView>(R.id.tv_subtitle)
            title.text = amapLocation.poiName
            subtitle.text = amapLocation.address
            val opt = MarkerOptions().apply {
                position(
                    LatLng(
                        amapLocation.latitude,
                        amapLocation.longitude
                    )
                )
                anchor(0.3f, 1f)
                draggable(false)
                this.icon(BitmapDescriptorFactory.fromView(markerView))
            }
            // The old marker is destroyed before the new one is added, so repeated fixes leave one
            // marker.
            previewMarker?.destroy()
            previewMarker = aMap.addMarker(opt)
            //地图中心点，移动地图中心点
            aMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                            LatLng(
                                    amapLocation.latitude,
                                    amapLocation.longitude
                            ), 18f
                    )
            )
        }
    }

    /**
     * The camera moves on every call, but a marker is added only when none exists; the preview
     * button clears previewMarker first so a fresh one is drawn.
     */
    private fun showPreviewMarker() {
        //地图中心点，移动地图中心点
        aMap.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                        previewLatLng,
                        18f
                )
        )
        if (null == previewMarker) {
            val markerView = LayoutInflater.from(this).inflate(R.layout.marker_location_preview, null)
            val title = markerView.findViewById<TextView>(R.id.tv_title)
            title.text = placeName
            val opt = MarkerOptions().apply {
                position(
                        previewLatLng
                )
                anchor(0.3f, 1f)
                draggable(false)
                this.icon(BitmapDescriptorFactory.fromView(markerView))
            }
            previewMarker = aMap.addMarker(opt)
        }
    }

    var message: IMMessage? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_send -> {
                // Send forwards the same message that is being previewed.
                CommonForwardUtils.startForwardMsg(this, message)
            }
            R.id.img_close -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestFeature has to run before setContentView, and the layout has to exist before
        // initMap and the lazy views use it.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        LanguageUtils.refreshResources(this)
        StatusBarUtils.applyStatusBar(this)
        setContentView(R.layout.activity_location_preview)
        setTitle(R.string.location_preview_title)
        initMap()
        findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)
        sendButton.setOnClickListener(this)
        closeButton.setOnClickListener(this)
        message = intent.getParcelableExtra<IMMessage>("msg")
        val elem = message?.firstElement as KKLocationElement
        previewLatLng = LatLng(elem.latitude, elem.longitude)
        placeName = elem.place
        showPreviewMarker()
        // Going back to the preview clears my-location mode, drops the current marker and restores
        // the message's place name before redrawing.
        findViewById<PressImageView>(R.id.iv_prview_loc).setOnClickListener {
            useMyLocation = false
            previewMarker?.destroy()
            previewMarker = null
            placeName = elem.place
            showPreviewMarker()
        }
        findViewById<PressImageView>(R.id.iv_my_loc).setOnClickListener {
            useMyLocation = true
            startLocating()
        }
        // Permission is requested last, after the preview marker is already on screen.
        checkLocationPermission()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops updates before destroying the client; clearing the field makes any later
        // startLocating build a fresh client.
        locationClient?.stopLocation()
        locationClient?.onDestroy()
        locationClient = null
        findViewById<MapView>(R.id.mapView).onDestroy()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.mapView).onSaveInstanceState(outState)
    }

    /**
     * start stores the message as a Parcelable under "msg", the key onCreate reads back.
     */
    companion object Launcher {
        fun start(activity: Context, msg: IMMessage) {
            val intent = Intent(activity, LocationPreviewActivity::class.java)
            intent.putExtra("msg", msg as Parcelable)
            activity.startActivity(intent)
        }
    }
}
