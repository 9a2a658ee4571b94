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
    public CameraPosition getCameraPosition() { return cameraPosition; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() { return markers; }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

    /** A tap on a marker (the stand-in has no screen to tap). */
    public boolean clickMarker(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    public void addTencentMapGestureListener(TencentMapGestureListener listener) { gestureListeners.add(listener); }

    /** A fling on the map (the stand-in has no screen to fling). */
    public void fling(float velocityX, float velocityY) {
        for (TencentMapGestureListener l : gestureListeners) l.onFling(velocityX, velocityY);
    }
}
