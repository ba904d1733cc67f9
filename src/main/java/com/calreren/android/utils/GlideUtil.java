package com.calreren.android.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.bumptech.glide.load.DecodeFormat;

/**
 * Glide settings shared by the image lists.
 */
public class GlideUtil {

    /** Full colour, except on a low-memory device, where pictures decode in RGB_565. */
    public static DecodeFormat getDecodeFormat(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isLowRamDevice() ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888;
    }
}
