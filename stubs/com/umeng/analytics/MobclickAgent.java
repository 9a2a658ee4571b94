// Stands in for com.umeng.analytics.MobclickAgent (Umeng analytics, an outside service): records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum PageMode { AUTO }

    public static void setPageCollectionMode(PageMode mode) {}
    public static void onResume(Context context) {}
    public static void onPause(Context context) {}
}
