package com.map;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.quaralia.ccim.R;
import com.trello.rxlifecycle2.components.RxActivity;

import app.dialog2.DialogUtils;
import app.location2.LocationClientFactory;
import app.location2.LocationPickerBridge;
import app.location2.LocationSendCallback;
import app.location2.PickerPresenter;

/**
 * Picks the place to send in a location message: it locates the user once, marks the place on the
 * map with its name and address, and Send hands it to the send command that
 * LocationPickerBridge.showPicker stored (which uploads the map shot, sends and closes this screen).
 */
public class PickerLocationActivity extends RxActivity implements AMapLocationListener, View.OnClickListener {

    public static final Companion Companion = new Companion();
    private static final int REQUEST_LOCATION = 1;

    private MapView mapView;
    private AMap map;
    private AMapLocationClient locationClient;
    private Marker positionMarker;
    private PositionItem position;
    private TextView sendButton;
    private TextView titleText;
    private TextView subtitleText;

    public static final class Companion {

        public final void start(@NonNull Context context) {
            Intent intent = new Intent(context, PickerLocationActivity.class);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public AMap getMap() {
        return map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker_location);
        setTitle(R.string.location);
        mapView = findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        map.getUiSettings().setZoomControlsEnabled(false);
        sendButton = findViewById(R.id.btn_send);
        titleText = findViewById(R.id.tv_title);
        subtitleText = findViewById(R.id.tv_subtitle);
        sendButton.setOnClickListener(this);
        sendButton.setEnabled(false);
        findViewById(R.id.img_close).setOnClickListener(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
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
            locationClient = LocationClientFactory.Companion.createLocationClient(this);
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
        String name = TextUtils.isEmpty(location.getPoiName()) ? location.getAddress() : location.getPoiName();
        position = new PositionItem(new LatLonPoint(location.getLatitude(), location.getLongitude()), name, location.getAddress());
        titleText.setText(name);
        subtitleText.setText(location.getAddress());
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        View markerView = LayoutInflater.from(this).inflate(R.layout.marker_my_loc, null);
        ((TextView) markerView.findViewById(R.id.tv_title)).setText(name);
        ((TextView) markerView.findViewById(R.id.tv_subtitle)).setText(location.getAddress());
        if (positionMarker != null) {
            positionMarker.destroy();
        }
        positionMarker = map.addMarker(new MarkerOptions().position(latLng).anchor(0.3f, 1f).draggable(false)
                .icon(BitmapDescriptorFactory.fromView(markerView)));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18f));
        sendButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {
            finish();
        } else if (v.getId() == R.id.btn_send && position != null) {
            LocationSendCallback callback = LocationPickerBridge.getPickerCallback();
            if (callback != null) {
                callback.onSend(position, new PickerPresenter(this));
            } else {
                finish();
            }
        }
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
