// Stand-in for AMap (Gaode) location SDK's com.amap.api.location.AMapLocation: a fix (or its failure) with the
// city and address of the place nearest to it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "success";
    private String city = "";
    private String address = "";

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("amap");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setPlace(String city, String address) {
        this.city = city;
        this.address = address;
    }

    /** 0 for a good fix. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
