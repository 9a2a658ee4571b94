// Stands in for com.umeng.socialize.media.UMWeb (Umeng share, an outside service): a link to share; the
// stand-in share sends nothing, so the parts are not kept.
package com.umeng.socialize.media;

public class UMWeb {
    public UMWeb(String url) {}

    public void setTitle(String title) {}
    public void setDescription(String description) {}
    public void setThumb(UMImage thumb) {}
}
