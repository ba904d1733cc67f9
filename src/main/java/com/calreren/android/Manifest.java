/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.calreren.android;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.calreren.android.permission.JPUSH_MESSAGE";
    }
}
