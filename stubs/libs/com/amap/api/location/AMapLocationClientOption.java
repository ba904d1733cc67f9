// Stand-in for AMap (Gaode) location SDK's com.amap.api.location.AMapLocationClientOption: how a client locates.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        /** GPS and network. */
        Hight_Accuracy,
        /** Network only. */
        Battery_Saving,
        /** GPS only. */
        Device_Sensors
    }

    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    boolean onceLocation;
    long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }

    /** One fix, then the client stops by itself. */
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    /** Milliseconds between fixes of a continuous client. */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }
}
