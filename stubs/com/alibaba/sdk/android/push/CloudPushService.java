// Stands in for com.alibaba.sdk.android.push.CloudPushService (Alicloud push, an outside service): register()
// succeeds on the main looper; the device id is stable, made from the app's package name.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class CloudPushService {
    private String deviceId;

    public void register(final Context context, final CommonCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deviceId = UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString().replace("-", "");
                callback.onSuccess("success");
            }
        });
    }

    /** null until register() has succeeded. */
    public String getDeviceId() {
        return deviceId;
    }
}
