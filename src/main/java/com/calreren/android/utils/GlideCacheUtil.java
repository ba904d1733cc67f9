package com.calreren.android.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Measures and clears Glide's image cache (its disk cache folder and its memory cache).
 */
public class GlideCacheUtil {

    private static final GlideCacheUtil INSTANCE = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Clears the memory cache (on the calling main thread) and the disk cache (Glide needs a
     * background thread for it).
     */
    public void clearImageAllCache(Context context) {
        Context app = context.getApplicationContext();
        Glide.get(app).clearMemory();
        new Thread(() -> Glide.get(app).clearDiskCache()).start();
    }

    /**
     * The size of the disk cache folder as text, in MB with at most two decimals, e.g. "1.25M".
     */
    public String getCacheSize(Context context) {
        try {
            File dir = new File(context.getCacheDir(), InternalCacheDiskCacheFactory.DEFAULT_DISK_CACHE_DIR);
            return getFormatSize(FileUtils.getFolderSize(dir));
        } catch (Exception e) {
            e.printStackTrace();
            return "0M";
        }
    }

    private static String getFormatSize(long bytes) {
        BigDecimal mb = new BigDecimal(bytes / 1024.0 / 1024.0).setScale(2, RoundingMode.HALF_UP);
        return (mb.signum() == 0 ? BigDecimal.ZERO : mb.stripTrailingZeros()).toPlainString() + "M";
    }
}
