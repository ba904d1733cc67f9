// Stand-in for UMeng share SDK's com.umeng.socialize.ShareAction: no platform apps or network here, so a share
// to a chosen platform always succeeds: the listener gets onStart, then onResult on the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private String text;
    private Object media;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.displayList = platforms;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows a chooser of the display list; picking a platform shares to it. */
    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayList[i].toString();
        }
        new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> setPlatform(displayList[which]).share())
                .show();
    }

    /** Shares to the set platform; with no platform or no content the listener gets onError. */
    public void share() {
        final UMShareListener l = listener;
        final SHARE_MEDIA target = platform;
        if (target == null || (text == null && media == null)) {
            if (l != null) {
                l.onError(target, new IllegalStateException(target == null ? "no platform chosen" : "nothing to share"));
            }
            return;
        }
        Log.i("ShareAction", "share to " + target + ": " + (text != null ? text + " " : "") + media);
        if (l != null) {
            l.onStart(target);
            new Handler(Looper.getMainLooper()).post(() -> l.onResult(target));
        }
    }
}
