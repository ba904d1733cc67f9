package com.calreren.android.utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.calreren.android.ui.MainApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * AMap location in one place. Each request gets its own client, so one caller's request does not
 * take over another's listener; a one-shot client drops out after its fix.
 */
public class GdLocationUtil {
    private static GdLocationUtil instance;
    private final List<AMapLocationClient> clients = new ArrayList<>();

    public interface GdLocationListener {
        void onLocationStatus(AMapLocation aMapLocation);
    }

    public static synchronized GdLocationUtil getInstance() {
        if (instance == null) {
            instance = new GdLocationUtil();
        }
        return instance;
    }

    /** One fix, delivered to the listener; error code 0 means success. */
    public void startOnceLocation(final AMapLocationListener listener) {
        final AMapLocationClient client = new AMapLocationClient(MainApplication.INSTANCE);
        client.setLocationOption(new AMapLocationClientOption()
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                .setOnceLocation(true));
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                clients.remove(client);
                listener.onLocationChanged(location);
            }
        });
        clients.add(client);
        client.startLocation();
    }

    /** A fix every 2 s until stopLoaction(), destoryLocationService() or the returned client's onDestroy(). */
    public AMapLocationClient startContinueLocation(final GdLocationListener listener) {
        AMapLocationClient client = new AMapLocationClient(MainApplication.INSTANCE);
        client.setLocationOption(new AMapLocationClientOption()
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                .setOnceLocation(false)
                .setInterval(2000));
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                listener.onLocationStatus(location);
            }
        });
        clients.add(client);
        client.startLocation();
        return client;
    }

    /** Stops every running request; no listener is called after this. */
    public void stopLoaction() {
        for (AMapLocationClient client : clients) {
            client.onDestroy();
        }
        clients.clear();
    }

    public void destoryLocationService() {
        stopLoaction();
    }
}
