// Stands in for com.umeng.socialize.media.UMImage (Umeng share, an outside service): a share thumbnail by URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final String url;

    public UMImage(Context context, String url) { this.url = url; }
}
