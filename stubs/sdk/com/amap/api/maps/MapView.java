// Stand-in for the AMap map SDK's MapView (a native map renderer): a plain view that draws the markers on a blank
// Web-Mercator plane, shows the info window, and pans the camera by dragging.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.Locale;

public class MapView extends FrameLayout {
    private AMap map;
    private View infoWindow;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFE9E5DC);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        getMap();
    }

    /**
     * Empty in this stub, like onPause and onSaveInstanceState below; the AMap MapView needs these
     * forwarded from the activity's lifecycle to resume, pause and save its native map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        setInfoWindow(null);
    }

    void setInfoWindow(View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = window;
        if (window != null) {
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private double worldSize() {
        return 256 * getResources().getDisplayMetrics().density * Math.pow(2, getMap().camera.zoom);
    }

    private static double[] toWorld(LatLng p, double size) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, p.latitude))));
        return new double[]{(p.longitude + 180) / 360 * size,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    private PointF toScreen(Marker marker) {
        Point pinned = marker.getPixels();
        if (pinned != null) {
            return new PointF(pinned.x, pinned.y);
        }
        if (marker.getPosition() == null) {
            return null;
        }
        double size = worldSize();
        double[] c = toWorld(getMap().camera.target, size);
        double[] p = toWorld(marker.getPosition(), size);
        return new PointF((float) (p[0] - c[0] + getWidth() / 2f), (float) (p[1] - c[1] + getHeight() / 2f));
    }

    private void pan(float dx, float dy, boolean finished) {
        CameraPosition cam = getMap().camera;
        double size = worldSize();
        double[] c = toWorld(cam.target, size);
        double x = c[0] + dx, y = c[1] + dy;
        double lng = x / size * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * y / size)));
        getMap().dragCamera(new CameraPosition(new LatLng(lat, lng), cam.zoom, cam.tilt, cam.bearing), finished);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        AMap m = getMap();
        for (Marker marker : m.markers) {
            PointF p = toScreen(marker);
            if (p == null) {
                continue;
            }
            Bitmap icon = marker.getIcon();
            if (icon != null) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), paint);
            } else {
                paint.setColor(0xFFE53935);
                canvas.drawCircle(p.x, p.y, 12, paint);
            }
        }
        paint.setColor(0xFF555555);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
        LatLng t = m.camera.target;
        canvas.drawText(String.format(Locale.US, "%.5f, %.5f", t.latitude, t.longitude), 8, getHeight() - 8, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Marker marker = getMap().infoMarker;
        PointF p = marker == null ? null : toScreen(marker);
        if (infoWindow != null && p != null) {
            int iconHeight = marker.getIcon() == null ? 12 : marker.getIcon().getHeight();
            int w = infoWindow.getMeasuredWidth(), h = infoWindow.getMeasuredHeight();
            int x = (int) (p.x - w / 2f), y = (int) (p.y - iconHeight - h);
            infoWindow.layout(x, y, x + w, y + h);
        }
    }

    /**
     * Only one-finger drags and taps are handled here; the AMap view also zooms by pinch and by
     * double tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX, dy = event.getY() - lastY;
                if (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return true;
                }
                dragging = true;
                lastX = event.getX();
                lastY = event.getY();
                pan(-dx, -dy, false);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    pan(0, 0, true);
                } else {
                    for (int i = getMap().markers.size() - 1; i >= 0; i--) {
                        Marker marker = getMap().markers.get(i);
                        PointF p = toScreen(marker);
                        int r = marker.getIcon() == null ? 16 : marker.getIcon().getWidth() / 2;
                        int h = marker.getIcon() == null ? 16 : marker.getIcon().getHeight();
                        if (p != null && Math.abs(event.getX() - p.x) <= r && event.getY() <= p.y + 16 && event.getY() >= p.y - h) {
                            getMap().clickMarker(marker);
                            break;
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
