// Stand-in for AMap (Gaode) search SDK's com.amap.api.services.poisearch.PoiSearch: keyword and nearby
// place search, answered from the place data file (com/amap/api/services/places.json) instead of AMap's servers.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.Places;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /** Searches, then answers the listener on the main looper. */
    public void searchPOIAsyn() {
        final OnPoiSearchListener l = listener;
        // search() runs on the caller's thread before anything is posted, so the caller blocks
        // until it ends, while AMap's searchPOIAsyn does its server query in the background; the
        // code passed here is always success.
        final PoiResult result = new PoiResult(query, search());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    /**
     * Places of the query's categories and city whose name or address holds the keyword; with a
     * bound, only those within its radius, nearest first. At most one page.
     */
    private ArrayList<PoiItem> search() {
        List<String> categories = empty(query.category) ? null : Arrays.asList(query.category.split("\\|"));
        final List<Places.Place> found = new ArrayList<>();
        for (Places.Place p : Places.all()) {
            if (categories != null && !categories.contains(p.type)) continue;
            if (!empty(query.city) && !p.city.startsWith(query.city)) continue;
            if (!empty(query.keyword) && !p.name.contains(query.keyword) && !p.fullAddress().contains(query.keyword)) continue;
            if (bound != null && distance(p) > bound.radius) continue;
            found.add(p);
        }
        if (bound != null) {
            Collections.sort(found, (a, b) -> Double.compare(distance(a), distance(b)));
        }
        ArrayList<PoiItem> items = new ArrayList<>();
        // Only the first page is ever returned, since the query here carries no page number, while
        // AMap's Query pages through results with setPageNum.
        for (Places.Place p : found.subList(0, Math.min(found.size(), query.pageSize))) {
            items.add(new PoiItem(p.name, p.city, p.district, p.address, new LatLonPoint(p.lat, p.lng)));
        }
        return items;
    }

    private double distance(Places.Place p) {
        return p.distanceTo(bound.center.getLatitude(), bound.center.getLongitude());
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public String getQueryString() {
            return keyword;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        /** A circle of radius metres around center. */
        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }
}
