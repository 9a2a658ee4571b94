// Stands in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps, a renderer): keeps markers and camera, draws nothing.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<TencentMapGestureListener> gestureListeners = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 10f, 0f, 0f);

    public UiSettings getUiSettings() { return uiSettings; }

    /** Nothing is drawn, so every screen point maps to the camera target. */
    public Projection getProjection() {
        return new Projection() {
            @Override
            public LatLng fromScreenLocation(Point point) {
                return cameraPosition.target;
            }
        };
    }

    public void moveCamera(CameraUpdate update) { cameraPosition = update.cameraPosition; }

    /** A drag: dx, dy as onScroll gives them (last minus new finger position); the map follows the finger, so the centre moves dx px east and dy px south, 360/(256*2^zoom) degrees a px. */
    void pan(float dx, float dy) {
        double deg = 360 / (256 * Math.pow(2, cameraPosition.zoom));
        LatLng t = cameraPosition.target;
        cameraPosition = new CameraPosition(new LatLng(t.latitude - dy * deg, t.longitude + dx * deg), cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing);
    }

    boolean fling(float vx, float vy) {
        boolean handled = false;
        for (TencentMapGestureListener l : gestureListeners) handled |= l.onFling(vx, vy);
        return handled;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

    public void addTencentMapGestureListener(TencentMapGestureListener listener) { gestureListeners.add(listener); }
}
