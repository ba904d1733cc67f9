// Stand-in for AMap (Gaode) search SDK's com.amap.api.services.geocoder.GeocodeSearch: reverse geocoding,
// answered from the place data file (com/amap/api/services/places.json) instead of AMap's servers.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.Places;
import com.amap.api.services.core.AMapException;

public class GeocodeSearch {
    /** Coordinate type of a query point: raw GPS. */
    public static final String GPS = "gps";

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Answers on the main looper with the city and address of the place nearest to the query
     * point; the result holds no address when the point lies outside every known city.
     */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        Places.Place p = Places.nearest(query.getPoint().getLatitude(), query.getPoint().getLongitude(), Places.CITY_RANGE_METRES);
        final RegeocodeResult result = new RegeocodeResult(p == null ? null : new RegeocodeAddress(p.fullAddress(), p.city));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }
}
