package com.company.xiaojiuwo.manager.map

import com.tencent.tencentmap.mapsdk.maps.TencentMapGestureListener

/**
 * 地图手势监听，页面只重写需要的手势（如 onFling）
 */
abstract class MapGestureListener : TencentMapGestureListener
