// Stand-in for AMap (Gaode) search SDK's com.amap.api.services.geocoder.RegeocodeQuery: a reverse geocoding request.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;

    /** radius (metres) and latLonType (e.g. GeocodeSearch.GPS) are taken but not used here. */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
