// Stands in for com.umeng.socialize.PlatformConfig (Umeng share, an outside service): takes the WeChat keys.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {}
}
