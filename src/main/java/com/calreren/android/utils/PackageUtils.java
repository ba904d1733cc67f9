/*
 * Reads this app's version name from the package manager and asks the UMeng share SDK whether a
 * platform's app is installed.
 */
package com.calreren.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class PackageUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The caller gets an empty string rather than null when the lookup fails.
            return "";
        }
    }

    public static boolean isPlatformInstallAvilible(Activity activity, SHARE_MEDIA media) {
        return UMShareAPI.get(activity).isInstall(activity, media);
    }
}
