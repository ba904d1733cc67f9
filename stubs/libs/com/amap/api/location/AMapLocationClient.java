// Stand-in for AMap (Gaode) location SDK's com.amap.api.location.AMapLocationClient: takes the position from
// Android's LocationManager (last known fix of the providers the mode allows) and names its city and address from
// the place data file (com/amap/api/services/places.json). Fixes reach the listener on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.Places;

public class AMapLocationClient {
    /** Error code of a failed fix: no location permission or no position known. */
    private static final int NO_POSITION = 12;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (option.onceLocation) {
                started = false;
            }
            AMapLocation location = locate();
            if (listener != null) {
                listener.onLocationChanged(location);
            }
            if (started) {
                handler.postDelayed(this, option.interval);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(locate);
        started = true;
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        String[] providers;
        switch (option.mode) {
            case Battery_Saving:
                providers = new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
                break;
            case Device_Sensors:
                providers = new String[]{LocationManager.GPS_PROVIDER};
                break;
            default:
                providers = new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : providers) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (newest == null || l.getTime() > newest.getTime())) {
                    newest = l;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(NO_POSITION, "缺少定位权限: " + e.getMessage());
        }
        // Unlike the AMap SDK, which works out a fresh fix, this stub reads only cached last-known
        // fixes. With none cached it fails with code 12 even when location services are on.
        if (newest == null) {
            return new AMapLocation(NO_POSITION, "定位失败，没有可用的位置信息");
        }
        AMapLocation location = new AMapLocation(newest);
        Places.Place place = Places.nearest(newest.getLatitude(), newest.getLongitude(), Places.CITY_RANGE_METRES);
        if (place != null) {
            location.setPlace(place.city, place.fullAddress());
        }
        return location;
    }
}
