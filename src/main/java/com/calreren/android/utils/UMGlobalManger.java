/*
 * Holds a UMShareAPI taken from the application context in an eager singleton; init must run
 * before getUmShareAPI, which returns null until then.
 */
package com.calreren.android.utils;

import com.calreren.android.ui.MainApplication;
import com.umeng.socialize.UMShareAPI;

/**
 * Holds the app's UMeng share and sign-in entry point.
 */
public class UMGlobalManger {

    private static final UMGlobalManger INSTANCE = new UMGlobalManger();
    private UMShareAPI umShareAPI;

    public static UMGlobalManger getInstance() {
        return INSTANCE;
    }

    public void init() {
        umShareAPI = UMShareAPI.get(MainApplication.INSTANCE);
    }

    public UMShareAPI getUmShareAPI() {
        return umShareAPI;
    }
}
