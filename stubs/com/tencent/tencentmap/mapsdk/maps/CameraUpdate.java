// Stands in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps, a renderer): keeps markers and camera, draws nothing.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

public class CameraUpdate {
    final CameraPosition cameraPosition;

    CameraUpdate(CameraPosition cameraPosition) { this.cameraPosition = cameraPosition; }
}
