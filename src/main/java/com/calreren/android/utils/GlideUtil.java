/*
 * Picks Glide's decode format from the system's low-RAM flag.
 */
package com.calreren.android.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.bumptech.glide.load.DecodeFormat;

/**
 * Picture decoding: 16-bit colour on low-memory devices, full colour otherwise.
 */
public class GlideUtil {

    public static DecodeFormat getDecodeFormat(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null ActivityManager falls through to ARGB_8888 (4 bytes a pixel); only a device
        // flagged low-RAM gets RGB_565 (2 bytes).
        return manager != null && manager.isLowRamDevice() ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888;
    }
}
