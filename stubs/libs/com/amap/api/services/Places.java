// Stand-in helper for the AMap (Gaode) search services: the place data (places.json beside this
// file) that the location, POI search and geocoding stand-ins answer from, instead of AMap's servers.
package com.amap.api.services;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {
    /** A point farther than this from every place lies outside the covered cities. */
    public static final double CITY_RANGE_METRES = 50000;

    private static List<Place> places;

    public static final class Place {
        public final String name, type, address, city, province, district;
        public final double lat, lng;

        Place(JSONObject o) {
            name = o.optString("name");
            type = o.optString("type");
            address = o.optString("address");
            city = o.optString("city");
            province = o.optString("province");
            district = o.optString("district");
            lat = o.optDouble("lat");
            lng = o.optDouble("lng");
        }

        /** Province (left out when it is the city itself), city, district and street. */
        public String fullAddress() {
            return (province.equals(city) ? "" : province) + city + district + address;
        }

        public double distanceTo(double latitude, double longitude) {
            return distance(lat, lng, latitude, longitude);
        }
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try (InputStream in = Places.class.getResourceAsStream("places.json")) {
                if (in == null) {
                    throw new IllegalStateException("places.json is not on the class path");
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                JSONArray array = new JSONArray(out.toString("UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    list.add(new Place(array.getJSONObject(i)));
                }
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException("places.json can't be read", e);
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /** The place nearest to the point within maxMetres, or null. */
    public static Place nearest(double lat, double lng, double maxMetres) {
        Place best = null;
        double bestDistance = maxMetres;
        for (Place p : all()) {
            double d = p.distanceTo(lat, lng);
            if (d <= bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Places() {
    }
}
