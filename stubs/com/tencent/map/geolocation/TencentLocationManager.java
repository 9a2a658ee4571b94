// Stands in for com.tencent.map.geolocation.TencentLocationManager (Tencent location SDK, a device service).
// Each request answers once, on the main looper: the location the system properties location.province,
// location.city, location.district, location.lat, location.lng give (ERROR_OK), or, without location.city,
// a "no fix" location whose city is null (error 404).
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class TencentLocationManager {
    private static TencentLocationManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<TencentLocationListener> listeners = new HashSet<>();

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) instance = new TencentLocationManager();
        return instance;
    }

    public void requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        listeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) return;
                String city = System.getProperty("location.city");
                TencentLocation location = new TencentLocation(System.getProperty("location.province"), city,
                        System.getProperty("location.district"), Double.parseDouble(System.getProperty("location.lat", "0")),
                        Double.parseDouble(System.getProperty("location.lng", "0")));
                if (city == null) listener.onLocationChanged(location, 404, "no fix");
                else listener.onLocationChanged(location, TencentLocation.ERROR_OK, "OK");
            }
        });
    }

    public void removeUpdates(TencentLocationListener listener) {
        listeners.remove(listener);
    }
}
