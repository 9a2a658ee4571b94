// Stands in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps, a renderer): keeps markers and camera, draws nothing.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public interface Projection {
    LatLng fromScreenLocation(Point point);
}
