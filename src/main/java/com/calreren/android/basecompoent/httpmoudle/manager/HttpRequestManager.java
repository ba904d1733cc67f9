/*
 * Static entry point that returns the OkHttpRequestManager instance typed as IRequestManager, so
 * callers depend only on the interface.
 */
package com.calreren.android.basecompoent.httpmoudle.manager;

import com.calreren.android.basecompoent.httpmoudle.interfaces.IRequestManager;

public class HttpRequestManager {


    public static IRequestManager getRequestManager() {
        return OkHttpRequestManager.getInstance();
    }
}
