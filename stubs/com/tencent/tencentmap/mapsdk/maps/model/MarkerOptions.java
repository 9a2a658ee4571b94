// Stands in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps, a renderer): keeps markers and camera, draws nothing.
package com.tencent.tencentmap.mapsdk.maps.model;

public class MarkerOptions {
    final LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions(LatLng position) { this.position = position; }

    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    // 只绘制相关，替身不画图
    public MarkerOptions alpha(float alpha) { return this; }
    public MarkerOptions flat(boolean flat) { return this; }
    public MarkerOptions clockwise(boolean clockwise) { return this; }
    public MarkerOptions rotation(float rotation) { return this; }
}
