// Stand-in for the AMap map SDK (a native map renderer): keeps the camera and markers the app sets and calls the
// listeners it registers; MapView draws them plainly.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap implements Marker.Host {
    public static final int LOCATION_TYPE_LOCATE = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Default view: Beijing, until the app moves the camera. */
    CameraPosition camera = new CameraPosition(new LatLng(39.904, 116.407), 10, 0, 0);
    final List<Marker> markers = new ArrayList<>();
    Marker infoMarker;
    int myLocationType;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnCameraChangeListener cameraChangeListener;

    AMap(MapView view) {
        this.view = view;
    }

    public void moveCamera(CameraUpdate update) {
        final CameraPosition p = update.position != null ? update.position
                : new CameraPosition(camera.target, update.zoom, camera.tilt, camera.bearing);
        camera = p;
        view.requestLayout();
        view.invalidate();
        final OnCameraChangeListener l = cameraChangeListener;
        if (l != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onCameraChange(p);
                    l.onCameraChangeFinish(p);
                }
            });
        }
    }

    /** A pan by touch in MapView. */
    void dragCamera(CameraPosition p, boolean finished) {
        camera = p;
        view.requestLayout();
        view.invalidate();
        if (cameraChangeListener != null) {
            if (finished) {
                cameraChangeListener.onCameraChangeFinish(p);
            } else {
                cameraChangeListener.onCameraChange(p);
            }
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        showInfoWindow(null);
        view.invalidate();
    }

    @Override
    public void showInfoWindow(final Marker marker) {
        infoMarker = marker;
        View window = null;
        if (marker != null) {
            if (infoWindowAdapter != null) {
                window = infoWindowAdapter.getInfoWindow(marker);
                if (window == null) {
                    window = infoWindowAdapter.getInfoContents(marker);
                }
            }
            if (window == null) {
                TextView text = new TextView(view.getContext());
                text.setText(marker.getTitle());
                text.setBackgroundColor(0xFFFFFFFF);
                text.setTextColor(0xFF333333);
                text.setPadding(16, 8, 16, 8);
                window = text;
            }
            window.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (infoWindowClickListener != null) {
                        infoWindowClickListener.onInfoWindowClick(marker);
                    }
                }
            });
        }
        view.setInfoWindow(window);
    }

    void clickMarker(Marker marker) {
        // The marker's infoWindowEnable is never read here, so the window opens even for markers
        // where AMap would show none.
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            showInfoWindow(marker);
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }
}
