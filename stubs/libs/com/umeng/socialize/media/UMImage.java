// Stand-in for UMeng share SDK's com.umeng.socialize.media.UMImage: an image to share, from a resource or a URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public enum CompressStyle {
        SCALE
    }

    public CompressStyle compressStyle;
    private final int resId;
    private final String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.resId = 0;
        this.url = url;
    }

    @Override
    public String toString() {
        return url != null ? url : "res:" + resId;
    }
}
