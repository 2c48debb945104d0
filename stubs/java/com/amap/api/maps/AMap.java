package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap 3D map SDK (served by no registry; a map engine is not rebuilt): the state of
 * one MapView, its camera, circles, lines and markers, which the plain view draws on a solid background. A camera
 * move reports to the camera listener, a screenshot is the view drawn into a bitmap.
 */
public final class AMap {
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private String mapLanguage = "zh";
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapLanguage(String language) {
        this.mapLanguage = language;
    }

    public String getMapLanguage() {
        return mapLanguage;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(cameraPosition);
            cameraChangeListener.onCameraChangeFinish(cameraPosition);
        }
        view.invalidate();
    }

    public Marker addMarker(final MarkerOptions options) {
        final Marker[] added = new Marker[1];
        added[0] = new Marker(options, new Runnable() {
            @Override
            public void run() {
                markers.remove(added[0]);
                view.invalidate();
            }
        });
        markers.add(added[0]);
        view.invalidate();
        return added[0];
    }

    public Circle addCircle(CircleOptions options) {
        final Circle[] added = new Circle[1];
        added[0] = new Circle(options, new Runnable() {
            @Override
            public void run() {
                circles.remove(added[0]);
                view.invalidate();
            }
        });
        circles.add(added[0]);
        view.invalidate();
        return added[0];
    }

    public Polyline addPolyline(PolylineOptions options) {
        final Polyline[] added = new Polyline[1];
        added[0] = new Polyline(options, new Runnable() {
            @Override
            public void run() {
                polylines.remove(added[0]);
                view.invalidate();
            }
        });
        polylines.add(added[0]);
        view.invalidate();
        return added[0];
    }

    List<Polyline> getPolylines() {
        return polylines;
    }

    List<Circle> getCircles() {
        return circles;
    }

    List<Marker> getMarkers() {
        return markers;
    }

    /** A tap on a marker's picture; true when a listener took it. */
    boolean clickMarker(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** Draws the view as it stands into a bitmap; status 1 tells the picture is complete. */
    public void getMapScreenShot(OnMapScreenShotListener listener) {
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        listener.onMapScreenShot(bitmap);
        listener.onMapScreenShot(bitmap, 1);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }
}
