// Stand-in for AMap (Gaode) search SDK's com.amap.api.services.geocoder.RegeocodeResult: a reverse geocoding answer.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    /** Null when the point lies outside every known city. */
    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
