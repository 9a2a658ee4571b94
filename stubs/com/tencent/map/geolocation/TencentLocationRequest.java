// Stands in for com.tencent.map.geolocation.TencentLocationRequest (Tencent location SDK, a device service).
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    public static final int REQUEST_LEVEL_ADMIN_AREA = 3;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int level) {
        return this; // the stand-in answers every level alike
    }
}
