package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

/**
 * Stand-in for the AMap 3D map SDK's map view (served by no registry; no map tiles are fetched or
 * drawn): a plain light-green ground with each circle, each line and each marker's picture at its place, seen from the camera
 * (Web Mercator at the camera's zoom). A tap on a marker's picture goes to the marker listener. The
 * life-cycle calls have nothing to hold or free.
 */
public class MapView extends FrameLayout {
    private static final int GROUND = Color.rgb(0xE8, 0xF0, 0xE0);
    private static final double EARTH_CIRCUMFERENCE = 40075016.686;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AMap map;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.getMarkers().clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(GROUND);
        for (Circle circle : map.getCircles()) {
            CircleOptions options = circle.getOptions();
            if (options.getCenter() == null) {
                continue;
            }
            float[] c = toScreen(options.getCenter());
            float r = (float) (options.getRadius() / metresPerPixel(options.getCenter()));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(options.getFillColor());
            canvas.drawCircle(c[0], c[1], r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(options.getStrokeWidth());
            paint.setColor(options.getStrokeColor());
            canvas.drawCircle(c[0], c[1], r, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : map.getPolylines()) {
            PolylineOptions options = line.getOptions();
            paint.setStrokeWidth(options.getWidth());
            paint.setColor(options.getColor());
            for (int i = 1; i < options.getPoints().size(); i++) {
                float[] a = toScreen(options.getPoints().get(i - 1));
                float[] b = toScreen(options.getPoints().get(i));
                canvas.drawLine(a[0], a[1], b[0], b[1], paint);
            }
        }
        for (Marker marker : map.getMarkers()) {
            MarkerOptions options = marker.getOptions();
            if (options.getIcon() == null || options.getIcon().getBitmap() == null || options.getPosition() == null) {
                continue;
            }
            Bitmap bitmap = options.getIcon().getBitmap();
            float[] p = toScreen(options.getPosition());
            canvas.drawBitmap(bitmap, p[0] - bitmap.getWidth() * options.getAnchorU(),
                    p[1] - bitmap.getHeight() * options.getAnchorV(), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        for (int i = map.getMarkers().size() - 1; i >= 0; i--) {
            Marker marker = map.getMarkers().get(i);
            MarkerOptions options = marker.getOptions();
            if (options.getIcon() == null || options.getPosition() == null) {
                continue;
            }
            float[] p = toScreen(options.getPosition());
            float left = p[0] - options.getIcon().getWidth() * options.getAnchorU();
            float top = p[1] - options.getIcon().getHeight() * options.getAnchorV();
            if (event.getX() >= left && event.getX() <= left + options.getIcon().getWidth()
                    && event.getY() >= top && event.getY() <= top + options.getIcon().getHeight()) {
                return map.clickMarker(marker);
            }
        }
        return true;
    }

    /** The point's place in the view, in px: its Mercator offset from the camera's centre. */
    private float[] toScreen(LatLng point) {
        CameraPosition camera = map.getCameraPosition();
        double world = 256 * Math.pow(2, camera.zoom) * getResources().getDisplayMetrics().density;
        double dx = (mercatorX(point) - mercatorX(camera.target)) * world;
        double dy = (mercatorY(point) - mercatorY(camera.target)) * world;
        return new float[]{(float) (getWidth() / 2.0 + dx), (float) (getHeight() / 2.0 + dy)};
    }

    /** Ground metres one px spans at the point's latitude and the camera's zoom. */
    private double metresPerPixel(LatLng p) {
        double world = 256 * Math.pow(2, map.getCameraPosition().zoom) * getResources().getDisplayMetrics().density;
        return EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(p.latitude)) / world;
    }

    private static double mercatorX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double mercatorY(LatLng p) {
        double lat = Math.toRadians(Math.max(-85, Math.min(85, p.latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }
}
