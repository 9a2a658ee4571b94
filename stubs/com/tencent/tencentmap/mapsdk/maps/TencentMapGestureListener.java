// Stands in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps, a renderer): keeps markers and camera, draws nothing.
package com.tencent.tencentmap.mapsdk.maps;

public interface TencentMapGestureListener {
    boolean onFling(float velocityX, float velocityY);
}
