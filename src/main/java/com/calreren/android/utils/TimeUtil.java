package com.calreren.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts shown next to posts, comments and messages.
 */
public class TimeUtil {

    /** How long ago addtime (ms) was: "刚刚", "x分钟前", "x小时前", "x天前", later the date. */
    public static String getTimeInterval(long addtime) {
        long minutes = (System.currentTimeMillis() - addtime) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(addtime));
    }

    /** A comment's time (ms): like getTimeInterval. */
    public static String getTimeString(long addtime) {
        return getTimeInterval(addtime);
    }

    /** The day a footprint was made (ms), "yyyy-MM-dd"; the caller appends "创建". */
    public static String getTimeCreateString(long addtime) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(addtime));
    }

    /** A trip date (ms), "yyyy.MM.dd"; shown as "start-end". */
    public static String getFootTimeString(long date) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date(date));
    }
}
