package com.calreren.android.function.cameralib.ui;

import android.app.Activity;
import android.content.Intent;

import com.calreren.android.function.cameralib.entity.TongKuanItemBean;

/**
 * Ways into the camera part: the camera itself (a photo, then its edit page) and the same-style
 * (同款) page of a post.
 */
public class ActivityUtils {

    /** Value of "st_mirror" for a photo that follows no post's style. */
    static final String NO_MIRROR = "0";

    public static void goShowCameraActivity(Activity activity) {
        goCameraActivity(activity, NO_MIRROR);
    }

    /** Takes a photo and opens it for editing; st_mirror travels on into the photo's file name. */
    static void goCameraActivity(Activity activity, String st_mirror) {
        Intent intent = new Intent(activity, BianjiActivity.class);
        intent.putExtra("st_mirror", st_mirror);
        activity.startActivity(intent);
    }

    public static void goTongKuanCameraActivity(Activity activity, TongKuanItemBean tongKuanItemBean) {
        Intent intent = new Intent(activity, TongkuanItemActivity.class);
        intent.putExtra("tongkuan_item", tongKuanItemBean);
        activity.startActivity(intent);
    }
}
