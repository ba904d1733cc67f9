// Stand-in for AMap (Gaode) search SDK's com.amap.api.services.geocoder.GeocodeResult: the app only names this type
// in its OnGeocodeSearchListener; it runs no forward geocoding, so nothing here produces one.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
