// Stand-in for UMeng share SDK's com.umeng.socialize.UMShareAPI: third-party sign-in without the platform apps.
// The profile comes from Java system properties umeng.<platform>.<key> (platform = SHARE_MEDIA.getName(),
// e.g. umeng.qq.openid), each defaulting to a value derived from the platform (e.g. "qq_openid_1").
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    /** The action code of a profile request, passed back to the listener. */
    private static final int ACTION_GET_INFO = 2;
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Nothing here waits on another activity, so a forwarded result needs no handling. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The platform apps count as installed. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    /** onStart at once, then onComplete with the platform's profile on the main looper. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        String p = platform.getName();
        final Map<String, String> profile = new HashMap<>();
        for (String key : new String[]{"openid", "uid", "unionid", "access_token", "name"}) {
            profile.put(key, System.getProperty("umeng." + p + "." + key, p + "_" + key + "_1"));
        }
        profile.put("gender", System.getProperty("umeng." + p + ".gender", "男"));
        profile.put("city", System.getProperty("umeng." + p + ".city", "杭州"));
        profile.put("province", System.getProperty("umeng." + p + ".province", "浙江"));
        profile.put("iconurl", System.getProperty("umeng." + p + ".iconurl", ""));
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, ACTION_GET_INFO, profile));
    }
}
