// Stands in for com.alibaba.sdk.android.push.MessageReceiver (Alicloud push, an outside service): the app's
// push receiver. A notification arriving (broadcast com.alibaba.sdk.android.push.RECEIVE with the extras
// "title", "summary" and any others as the extra map) reaches onNotification.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Map<String, String> extraMap = new HashMap<>();
        Bundle b = intent.getExtras();
        if (b != null) for (String k : b.keySet()) if (!k.equals("title") && !k.equals("summary")) extraMap.put(k, String.valueOf(b.get(k)));
        onNotification(context, intent.getStringExtra("title"), intent.getStringExtra("summary"), extraMap);
    }

    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {}
}
