package com.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.quaralia.ccim.R;
import com.trello.rxlifecycle2.components.RxActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a route a web page asks about (JS device.mapPath.view): the planned path and the path actually
 * taken, each a JSON array of points with the "longitude" and "latitude" keys that the page's other
 * location calls use, drawn as two lines under the page's title.
 */
public class LocationPlanPathActivity extends RxActivity {

    private static final int PLAN_COLOR = Color.rgb(0x1E, 0x88, 0xE5);
    private static final int ACTUAL_COLOR = Color.rgb(0x43, 0xA0, 0x47);

    private MapView mapView;

    public static void start(Context context, String planPath, String actualPath, String navTitle) {
        Intent intent = new Intent(context, LocationPlanPathActivity.class);
        intent.putExtra("planPath", planPath);
        intent.putExtra("actualPath", actualPath);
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
        AMap map = mapView.getMap();
        map.getUiSettings().setZoomControlsEnabled(false);

        List<LatLng> plan = parsePath(getIntent().getStringExtra("planPath"));
        List<LatLng> actual = parsePath(getIntent().getStringExtra("actualPath"));
        if (plan.size() > 1) {
            map.addPolyline(new PolylineOptions().addAll(plan).color(PLAN_COLOR).width(8f));
        }
        if (actual.size() > 1) {
            map.addPolyline(new PolylineOptions().addAll(actual).color(ACTUAL_COLOR).width(8f));
        }
        List<LatLng> all = new ArrayList<>(plan);
        all.addAll(actual);
        if (!all.isEmpty()) {
            double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
            for (LatLng p : all) {
                minLat = Math.min(minLat, p.latitude);
                maxLat = Math.max(maxLat, p.latitude);
                minLng = Math.min(minLng, p.longitude);
                maxLng = Math.max(maxLng, p.longitude);
            }
            LatLng center = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoomFor(Math.max(maxLat - minLat, maxLng - minLng))));
        }
    }

    /** The points of a path; an empty or unreadable path has none, a point without both keys is skipped. */
    static List<LatLng> parsePath(String path) {
        List<LatLng> points = new ArrayList<>();
        if (TextUtils.isEmpty(path)) {
            return points;
        }
        try {
            JSONArray array = new JSONArray(path);
            for (int i = 0; i < array.length(); i++) {
                JSONObject point = array.optJSONObject(i);
                if (point != null && point.has("longitude") && point.has("latitude")) {
                    points.add(new LatLng(point.optDouble("latitude"), point.optDouble("longitude")));
                }
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return points;
    }

    /** A zoom at which a span of that many degrees fills about the screen's width (16 for one point). */
    private static float zoomFor(double spanDegrees) {
        if (!(spanDegrees > 0)) {
            return 16f;
        }
        float zoom = (float) (Math.log(360 / spanDegrees) / Math.log(2));
        return Math.max(3f, Math.min(19f, zoom));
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
        mapView.onDestroy();
        super.onDestroy();
    }
}
