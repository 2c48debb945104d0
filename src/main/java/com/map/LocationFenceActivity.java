package com.map;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.quaralia.ccim.R;
import com.trello.rxlifecycle2.components.RxActivity;

import app.dialog2.DialogUtils;

/**
 * Shows an area a web page asks about (JS device.geolocation.view): its centre and the circle of its
 * radius in metres, under the page's title, together with where the user is now (located once).
 */
public class LocationFenceActivity extends RxActivity implements AMapLocationListener {

    private static final int REQUEST_LOCATION = 1;

    private MapView mapView;
    private AMap map;
    private AMapLocationClient locationClient;
    private Marker myMarker;

    public static void start(Context context, double radius, double longitude, double latitude, String navTitle) {
        Intent intent = new Intent(context, LocationFenceActivity.class);
        intent.putExtra("radius", radius);
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);
        intent.putExtra("navTitle", navTitle);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_fence);
        String navTitle = getIntent().getStringExtra("navTitle");
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(navTitle) ? getString(R.string.location) : navTitle);
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mapView = findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        map.getUiSettings().setZoomControlsEnabled(false);

        LatLng center = new LatLng(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0));
        double radius = getIntent().getDoubleExtra("radius", 0);
        map.addCircle(new CircleOptions().center(center).radius(radius)
                .fillColor(Color.argb(0x40, 0x1E, 0x88, 0xE5)).strokeColor(Color.rgb(0x1E, 0x88, 0xE5)).strokeWidth(4f));
        View centerView = LayoutInflater.from(this).inflate(R.layout.marker_location_preview, null);
        ((TextView) centerView.findViewById(R.id.tv_title)).setText(navTitle);
        map.addMarker(new MarkerOptions().position(center).anchor(0.3f, 1f).draggable(false)
                .icon(BitmapDescriptorFactory.fromView(centerView)));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoomFor(radius)));

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
    }

    /** A zoom at which the circle fills about half the screen width (18 for a 100 m radius). */
    private static float zoomFor(double radius) {
        if (!(radius > 0)) {
            return 16f;
        }
        float zoom = (float) (18 - Math.log(radius / 100) / Math.log(2));
        return Math.max(3f, Math.min(19f, zoom));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION) {
            // Without the permission the client reports the failure, which shows the toast.
            startLocation();
        }
    }

    private void startLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(true);
            option.setNeedAddress(true);
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(this);
        }
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null || location.getErrorCode() != 0) {
            DialogUtils.showStatusToast(this, getString(R.string.toast_location_fail), false);
            return;
        }
        View markerView = LayoutInflater.from(this).inflate(R.layout.marker_my_loc, null);
        ((TextView) markerView.findViewById(R.id.tv_title)).setText(location.getPoiName());
        ((TextView) markerView.findViewById(R.id.tv_subtitle)).setText(location.getAddress());
        if (myMarker != null) {
            myMarker.destroy();
        }
        myMarker = map.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude()))
                .anchor(0.3f, 1f).draggable(false).icon(BitmapDescriptorFactory.fromView(markerView)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        mapView.onDestroy();
        super.onDestroy();
    }
}
