// Stand-in for the AMap map SDK: a marker on the map, at a point or pinned to screen pixels.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Point;

public final class Marker {
    /** Told when the marker asks for its info window (set by the map that holds it). */
    public interface Host {
        void showInfoWindow(Marker marker);
    }

    private final Host host;
    private final MarkerOptions options;
    private Point pixels;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.options = options;
    }

    public void setPositionByPixels(int x, int y) {
        pixels = new Point(x, y);
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public LatLng getPosition() {
        return options.position;
    }

    /** Screen pixels the marker is pinned to, or null when it stands at getPosition(). */
    public Point getPixels() {
        return pixels;
    }

    public String getTitle() {
        return options.title;
    }

    public Bitmap getIcon() {
        return options.icon == null ? null : options.icon.bitmap;
    }
}
