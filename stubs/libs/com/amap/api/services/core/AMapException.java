// Stand-in for AMap (Gaode) search SDK's com.amap.api.services.core.AMapException: search result codes.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
