// Stands in for com.umeng.socialize.ShareAction (Umeng share, an outside service). Sharing goes through the
// WeChat app, which is absent here: share() reports onStart, then onError("WeChat not installed") to the
// callback on the main looper; nothing is shared. The last share handed over is kept in `last` (what WeChat
// would have received).
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    public static ShareAction last;
    public SHARE_MEDIA platform;
    public UMWeb web;
    private UMShareListener callback;

    public ShareAction(Activity activity) {}

    public ShareAction setPlatform(SHARE_MEDIA platform) { this.platform = platform; return this; }
    public ShareAction withMedia(UMWeb web) { this.web = web; return this; }
    public ShareAction setCallback(UMShareListener callback) { this.callback = callback; return this; }

    public void share() {
        last = this;
        final UMShareListener cb = callback;
        final SHARE_MEDIA p = platform;
        if (cb == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.onStart(p);
                cb.onError(p, new Throwable("WeChat not installed"));
            }
        });
    }
}
