package com.calreren.android.utils;

import com.calreren.android.ui.MainApplication;

/**
 * Text settings of the signed-in device, in the same store as SPUtil (so the located city is
 * the one the place picker reads).
 */
public class PreferenceUtils {

    public static final String USER_CITY = "shared_preferences_city";
    public static final String USER_ADDRESS = "shared_preferences_address";

    private static final PreferenceUtils INSTANCE = new PreferenceUtils();

    public static PreferenceUtils getInstance() {
        return INSTANCE;
    }

    public void setStringValue(String key, String value) {
        SPUtil.put(MainApplication.INSTANCE, key, value);
    }
}
